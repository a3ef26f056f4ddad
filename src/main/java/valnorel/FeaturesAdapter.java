/*
 * Binds a list of feature strings into RecyclerView rows, each with a title and a tick icon. A
 * highlighted flag, switched on through enableHighlight, recolours every row's text and tick with
 * reverse_text_color. When the flag is off, binding only clears the tick's colour filter.
 */
package valnorel;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hayo.android.app.R;

import java.util.List;

public class FeaturesAdapter extends RecyclerView.Adapter {
    private final Context context;
    /**
     * This class only ever sets it to true, and enableHighlight rebinds all rows so they pick it
     * up.
     */
    private boolean highlighted = false;
    private final List<String> items;

    class ComboFeatureViewHolder extends RecyclerView.ViewHolder {
        private final View itemView;

        private final TextView titleView;
        private final ImageView tickView;

        ComboFeatureViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.combo_feature_item_title);
            this.tickView = view.findViewById(R.id.combo_feature_item_tick);
            this.itemView = view;
        }

        void bind(String feature) {
            this.titleView.setText(feature);
            // The highlight is applied on each bind so recycled rows follow the current flag.
            FeaturesAdapter.this.applyHighlight(titleView, tickView);
        }
    }

    public FeaturesAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ComboFeatureViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.combo_feature_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        String feature = this.items.get(position);
        // Holders of any other type receive no binding.
        if (viewHolder instanceof ComboFeatureViewHolder) {
            ((ComboFeatureViewHolder) viewHolder).bind(feature);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void enableHighlight() {
        this.highlighted = true;
        // notifyDataSetChanged rebinds every visible row, which applies the new colour.
        notifyDataSetChanged();
    }

    private void applyHighlight(TextView textView, ImageView imageView) {
        if (this.highlighted) {
            int color = this.context.getResources().getColor(R.color.reverse_text_color);
            textView.setTextColor(color);
            // SRC_ATOP tints the tick's opaque pixels with the colour and keeps its shape.
            imageView.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            return;
        }
        imageView.getDrawable().clearColorFilter();
    }
}

/*
 * Binds a list of product items to rows inflated from the premium features layout, resolving
 * colours through ModuleRegistry. Each bind picks one of two button styles from the item's
 * availability. setItems only swaps the list, so the RecyclerView shows the change only after the
 * adapter is notified.
 */
package valnorel;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hayo.android.app.R;

import java.util.List;

/**
 * The store's product rows: title, description and a button that buys the product, or shows its
 * footnote on a stroked, inactive button once the product is available.
 */
public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.ProductViewHolder> {

    private final Context context;
    private List<ProductItem> items;

    public PreviewAdapter(Context context, List<ProductItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<ProductItem> items) {
        this.items = items;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductViewHolder(LayoutInflater.from(context).inflate(R.layout.premium_features_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        ProductItem item = items.get(position);
        holder.titleView.setText(item.getTitle(context));
        holder.descriptionView.setText(item.getDescription(context));
        Button button = holder.purchaseButton;
        ModuleRegistry registry = ModuleRegistry.getInstance();
        // Rows are recycled, so each branch sets the background, text, text colour and listener
        // anew; leaving one out would carry the previous row's state over.
        if (item.isAvailable()) {
            // The background is set fresh and mutated before its stroke changes, so the 3-pixel
            // stroke colour applies only to this button. The cast requires this drawable to be a
            // GradientDrawable.
            button.setBackgroundResource(R.drawable.custom_button_with_stroke);
            ((GradientDrawable) button.getBackground().mutate()).setStroke(3, registry.getColor(R.color.purchased_product_stroke_color));
            button.setText(item.getFootnote(context));
            button.setTextColor(registry.getColor(R.color.purchased_product_color));
            // Clearing the listener stops a purchase action left over from an earlier row from
            // firing on an available product.
            button.setOnClickListener(null);
            button.setClickable(false);
        } else {
            button.setBackgroundResource(R.drawable.custom_button_with_rounded_corners);
            // MULTIPLY tints the rounded background with the accent colour, and mutate keeps the
            // filter off other uses of the drawable.
            button.getBackground().mutate().setColorFilter(registry.getColor(R.color.accent), PorterDuff.Mode.MULTIPLY);
            button.setText(item.getPurchaseLabel(context));
            button.setTextColor(registry.getColor(R.color.reverse_text_color));
            // Setting a listener makes the view clickable again, which undoes setClickable(false)
            // from a recycled available row.
            button.setOnClickListener(item.getClickListener());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ProductViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView descriptionView;
        private final Button purchaseButton;

        ProductViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.catalogItemName);
            descriptionView = view.findViewById(R.id.catalogItemDesc);
            purchaseButton = view.findViewById(R.id.catalogItemPurchaseButton);
        }
    }

}

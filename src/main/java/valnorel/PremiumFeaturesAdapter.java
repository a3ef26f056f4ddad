/*
 * Fills a list of ProductItem rows, each with a title, a description and a purchase button, and
 * reuses rows through a view holder kept in each row's tag. bindView copies an item's texts and
 * click listener, then styles the button by the item's isAvailable result. True gives the stroked,
 * non-clickable footnote style; false gives the accent-filled purchase style.
 */
package valnorel;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.hayo.android.app.R;

public class PremiumFeaturesAdapter extends ArrayAdapter<ProductItem> {
    /**
     * Caches the child views of one row and is created once per inflated row.
     */
    static class PremiumFeatureViewHolder {
        private TextView descriptionView;
        private TextView titleView;
        private Button purchaseButton;

        private PremiumFeatureViewHolder() {
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Only a newly inflated row gets a holder; recycled rows already carry one in their tag.
        if (view == null) {
            view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.premium_features_list_item, viewGroup, false);
            PremiumFeatureViewHolder premiumFeatureViewHolder = new PremiumFeatureViewHolder();
            premiumFeatureViewHolder.titleView = (TextView) view.findViewById(R.id.catalogItemName);
            premiumFeatureViewHolder.purchaseButton = (Button) view.findViewById(R.id.catalogItemPurchaseButton);
            // The tag holds the position the row was first inflated for.
            premiumFeatureViewHolder.purchaseButton.setTag(Integer.valueOf(position));
            premiumFeatureViewHolder.descriptionView = (TextView) view.findViewById(R.id.catalogItemDesc);
            view.setTag(premiumFeatureViewHolder);
        }
        bindView(view, position);
        return view;
    }

    private void bindView(View view, int position) {
        // Relies on getView having stored the holder in the tag.
        PremiumFeatureViewHolder premiumFeatureViewHolder = (PremiumFeatureViewHolder) view.getTag();
        ProductItem productItem = getItem(position);
        // A null item leaves the row's previous content in place.
        if (productItem == null) {
            return;
        }
        premiumFeatureViewHolder.titleView.setText(productItem.getTitle(getContext()));
        premiumFeatureViewHolder.purchaseButton.setText(productItem.getPurchaseLabel(getContext()));
        premiumFeatureViewHolder.purchaseButton.setOnClickListener(productItem.getClickListener());
        premiumFeatureViewHolder.descriptionView.setText(productItem.getDescription(getContext()));
        premiumFeatureViewHolder.purchaseButton.setOnClickListener(productItem.getClickListener());
        if (productItem.isAvailable()) {
            bindPurchasedState(premiumFeatureViewHolder, productItem);
        } else {
            bindAvailableState(premiumFeatureViewHolder);
        }
        // The row itself is set non-clickable, so taps are handled by the button's listener.
        view.setClickable(false);
    }

    private void bindPurchasedState(PremiumFeatureViewHolder premiumFeatureViewHolder, ProductItem productItem) {
        Button button = premiumFeatureViewHolder.purchaseButton;
        button.setBackgroundResource(R.drawable.custom_button_with_stroke);
        ((GradientDrawable) button.getBackground().mutate()).setStroke(3, ModuleRegistry.getInstance().getColor(R.color.purchased_product_stroke_color));
        // The footnote replaces the purchase label that was set in bindView.
        button.setText(productItem.getFootnote(getContext()));
        button.setTextColor(ModuleRegistry.getInstance().getColor(R.color.purchased_product_color));
        // In this state the button stops taking clicks.
        premiumFeatureViewHolder.purchaseButton.setClickable(false);
    }

    private void bindAvailableState(PremiumFeatureViewHolder premiumFeatureViewHolder) {
        ModuleRegistry registry = ModuleRegistry.getInstance();
        int textColor = registry.getColor(R.color.reverse_text_color);
        int accentColor = registry.getColor(R.color.accent);
        premiumFeatureViewHolder.purchaseButton.setTextColor(textColor);
        // The background is reset before tinting, since a recycled row may still carry the stroked
        // style.
        premiumFeatureViewHolder.purchaseButton.setBackgroundResource(R.drawable.custom_button_with_rounded_corners);
        DrawableTint.applyTint(premiumFeatureViewHolder.purchaseButton.getBackground(), R.drawable.custom_button_with_rounded_corners);
        // MULTIPLY blends the accent colour into the mutated background's own colours.
        premiumFeatureViewHolder.purchaseButton.getBackground().mutate().setColorFilter(accentColor, PorterDuff.Mode.MULTIPLY);
        premiumFeatureViewHolder.purchaseButton.invalidate();
    }

    protected PremiumFeaturesAdapter() {
        super(null, 0);
    }
}

/*
 * Presents one Product as a catalog item. Its title, description, availability and purchase label
 * come from the product, while the footnote is always the purchased label. Each click listener it
 * returns starts a one-time purchase flow for the product.
 */
package valnorel;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.hayo.android.app.R;

public class ComboFeatureItem implements ProductItem {
    private Product product;

    public ComboFeatureItem(Product product) {
        this.product = product;
    }

    /**
     * A new instance is made on each getClickListener call, and it reaches the product through the
     * enclosing item.
     */
    class ComboBuyClickListener implements View.OnClickListener {
        private ComboBuyClickListener() {
        }

        @Override
        public void onClick(View view) {
            Activity activity = AccountUtils.getActivity(view.getContext());
            // Purchases need the billing package to be available
            if (!Config.getConfiguration().getBoolean(2408)) {
                Toast.makeText(activity, R.string.billing_package_not_available, Toast.LENGTH_LONG).show();
                return;
            }
            // The activity must implement Product.SkuDetailsListener, otherwise this cast throws
            // ClassCastException.
            ComboFeatureItem.this.product.setSkuDetailsListener((Product.SkuDetailsListener) activity);
            ComboFeatureItem.this.product.launchPurchaseFlow(activity, Product.ProductType.ONE_TIME);
        }
    }

    @Override
    public View.OnClickListener getClickListener() {
        return new ComboBuyClickListener();
    }

    @Override
    public String getTitle(Context context) {
        return this.product.getTitle(context);
    }

    @Override
    public String getDescription(Context context) {
        return this.product.getDescription(context);
    }

    @Override
    public boolean isAvailable() {
        return this.product.isAvailable();
    }

    @Override
    public String getPurchaseLabel(Context context) {
        return this.product.getPurchaseLabel(context);
    }

    @Override
    public String getFootnote(Context context) {
        return context.getString(R.string.label_purchased);
    }
}

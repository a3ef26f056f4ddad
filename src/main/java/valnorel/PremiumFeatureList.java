/*
 * Groups several products into one catalog entry for the premium push feature. Its title,
 * description, button label and footnote come from string resources, and a click opens the
 * subscription screen.
 */
package valnorel;

import android.content.Context;
import android.view.View;

import com.hayo.android.app.R;

import java.util.List;

public class PremiumFeatureList extends ProductGroup {
    /**
     * The same list is passed to the parent, and isAvailable scans it.
     */
    private List<Product> items;

    /**
     * Clicking opens the subscription screen rather than buying any single product.
     */
    static class PremiumUpgradeClickListener implements View.OnClickListener {
        private PremiumUpgradeClickListener() {
        }

        @Override
        public void onClick(View view) {
            IconLoader.openSubscriptionScreen(view.getContext());
        }
    }

    public PremiumFeatureList(List<Product> list) {
        super(list);
        this.items = list;
    }

    @Override
    public View.OnClickListener getClickListener() {
        return new PremiumUpgradeClickListener();
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.push_premium_feature_title);
    }

    @Override
    public String getDescription(Context context) {
        return context.getString(R.string.push_premium_feature);
    }

    @Override
    public boolean isAvailable() {
        // Returns true as soon as one product is available; an empty list gives false.
        for (Product product : items) {
            if (product.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getPurchaseLabel(Context context) {
        return context.getString(R.string.subs_premium_feature_button_free_trial);
    }

    @Override
    public String getFootnote(Context context) {
        return context.getString(R.string.label_subscribed);
    }
}

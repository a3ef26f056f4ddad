/*
 * Yearly combo subscription: fixes its SKU and its title and description resources, and builds its
 * status and toggle, both backed by a new PushProductController for each createToggle call. The
 * two price methods pass the SKU and a yearly or per-month string resource to PurchaseUtils.
 */
package valnorel;

import android.content.Context;

import com.hayo.android.app.R;

/**
 * Combo subscription sold yearly as "combo_yearly"; its status reports every change to the push
 * toggle.
 */
public class ComboYearlyProduct extends SubscriptionProduct {

    @Override
    protected String getStatusKey() {
        return "comboyearlyf";
    }

    @Override
    public ProductStatus createStatus() {
        // The status uses the key "combo_yearly", which matches the SKU, while the product itself
        // uses "comboyearlyf". Keep the two apart when renaming.
        return new StatusBase(createToggle()) {
            @Override
            protected String getStatusKey() {
                return "combo_yearly";
            }
        };
    }

    @Override
    protected int getTitleResId() {
        return R.string.label_yearly_subscription;
    }

    @Override
    protected int getDescriptionResId() {
        return R.string.label_yearly_subscription_description;
    }

    @Override
    public String getSku() {
        return "combo_yearly";
    }

    @Override
    public StatusToggle createToggle() {
        return new PushProductController();
    }

    public PriceInfo getPriceInfo(Context context) {
        return PurchaseUtils.getPriceOrFallback(context, getSku(), R.string.combo_subs_yearly_price);
    }

    public PriceInfo getPerMonthPriceInfo(Context context) {
        return PurchaseUtils.getMonthlyPriceOrFallback(context, getSku(), R.string.combo_subs_yearly_monthly_price);
    }
}

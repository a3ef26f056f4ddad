/*
 * Describes the monthly combo product for the billing code: its SKU, title and description
 * resources, a price with a fallback string, and a status whose toggle is a PushProductController.
 */
package valnorel;

import android.content.Context;

import com.hayo.android.app.R;

/**
 * Combo subscription sold monthly as "combo_monthly"; its status reports every change to the push
 * toggle.
 */
public class SkuMatcher extends SubscriptionProduct {

    @Override
    protected String getStatusKey() {
        // The product's own status key differs from the one used by the status object that
        // createStatus returns, which equals the SKU.
        return "combomonthlyf";
    }

    @Override
    public ProductStatus createStatus() {
        return new StatusBase(createToggle()) {
            @Override
            protected String getStatusKey() {
                return "combo_monthly";
            }
        };
    }

    @Override
    protected int getTitleResId() {
        return R.string.label_monthly_subscription;
    }

    @Override
    protected int getDescriptionResId() {
        return R.string.label_monthly_subscription_description;
    }

    @Override
    public String getSku() {
        return "combo_monthly";
    }

    @Override
    public StatusToggle createToggle() {
        return new PushProductController();
    }

    public PriceInfo getPriceInfo(Context context) {
        return PurchaseUtils.getPriceOrFallback(context, getSku(), R.string.combo_subs_monthly_price);
    }
}

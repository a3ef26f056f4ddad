/*
 * Subscription product with status key "monthlyf" whose title and description come from the
 * monthly subscription strings. createStatus wraps a push toggle in an SsMonthlyStatus.
 */
package valnorel;

import com.hayo.android.app.R;

/**
 * Monthly subscription sold as SKU "valnorel_monthly"; createToggle returns a new
 * PushProductController on every call.
 */
public class RestoreService extends SubscriptionProduct {

    @Override
    protected String getStatusKey() {
        return "monthlyf";
    }

    @Override
    public ProductStatus createStatus() {
        return new SsMonthlyStatus(createToggle());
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
        return "valnorel_monthly";
    }

    @Override
    public StatusToggle createToggle() {
        return new PushProductController();
    }
}

/*
 * Subscription product with status key "yearlyf" and the yearly title and description strings.
 * Each createToggle call returns a new PushProductController, and createStatus wraps one in a
 * StandardProductState, whose invalid and locked handlers do nothing.
 */
package valnorel;

import com.hayo.android.app.R;

/**
 * Yearly subscription sold as "valnorel_annual"; its StandardProductState forwards only becoming
 * valid to the push toggle.
 */
public class YearlySubscriptionProduct extends SubscriptionProduct {

    @Override
    protected String getStatusKey() {
        return "yearlyf";
    }

    @Override
    public ProductStatus createStatus() {
        return new StandardProductState(createToggle());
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
        return "valnorel_annual";
    }

    @Override
    public StatusToggle createToggle() {
        return new PushProductController();
    }

}

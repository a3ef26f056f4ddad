package valnorel;

import android.content.Context;
import android.view.View;

import com.hayo.android.app.R;

import java.util.List;

/**
 * The store's combo button: its texts, and a click that opens the combo offer over the store
 * (the store's Up pops it again).
 */
public class PremiumButtonLabels {
    private final List<Product> products;

    public PremiumButtonLabels(List<Product> products) {
        this.products = products;
    }

    public View.OnClickListener getClickListener() {
        return view -> AdHelper.show(view.getContext(), R.id.premium_features_container, false, null);
    }

    public String getPurchasedText(Context context) {
        return context.getString(R.string.label_subscribed);
    }

    /**
     * The trial days of the first combo plan; the default trial period when no plan is enabled.
     */
    public String getOfferText(Context context) {
        String days = products.isEmpty() ? context.getString(R.string.default_trial_period)
                : PurchaseUtils.getTrialDays(context, products.get(0).getSku());
        return context.getString(R.string.try_combo_pack_for_n_days, days);
    }
}

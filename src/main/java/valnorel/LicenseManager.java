/*
 * One-time in-app product with its own status key, SKU, and title and description resources.
 * createStatus wraps a fresh GoldProductController in a GoldProductState, so each call builds a
 * new status and toggle pair.
 */
package valnorel;

import com.hayo.android.app.R;

/**
 * One-time "valnorel_gold" product; GoldProductState sets is_enabled when valid and clears it when
 * invalid or locked.
 */
public class LicenseManager extends InAppProduct {

    @Override
    public ProductStatus createStatus() {
        return new GoldProductState(createToggle());
    }

    @Override
    protected String getStatusKey() {
        return "zoipergoldf";
    }

    @Override
    protected int getTitleResId() {
        return R.string.label_valnorel_gold;

    }

    @Override
    protected int getDescriptionResId() {
        return R.string.label_valnorel_gold_description;
    }

    @Override
    public String getSku() {
        return "valnorel_gold";
    }

    @Override
    public StatusToggle createToggle() {
        return new GoldProductController();
    }
}

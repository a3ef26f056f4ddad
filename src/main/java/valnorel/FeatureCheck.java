package valnorel;

import com.valnorel.android.phone.ValnorelApp;

public final class FeatureCheck {

    private FeatureCheck() {
    }

    /**
     * Whether the store offers the sku: its details have been fetched.
     */
    public static boolean isSkuAvailable(String sku) {
        try {
            ProductCache.getInstance().getProduct(sku);
            return true;
        } catch (ProductNotFoundException e) {
            return false;
        }
    }

    /**
     * Whether the sku's trial was taken: it was subscribed once, so its status has been stored
     * (a status is written only when it changes from the first "not valid"). A disabled or
     * unknown sku reports false.
     */
    public static boolean isTrialUsed(String sku) {
        try {
            String statusKey = Products.getProductBySku(sku).createStatus().getStatusKey();
            return ValnorelApp.getInstance().getPrefs().contains(statusKey);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

}

package valnorel;

import com.valnorel.android.phone.ValnorelApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Products bought through the earlier (v2) billing, as the OEM server lists them for this app's
 * accounts. The list is stored under "v2p" as skus joined with commas.
 */
public final class PurchaseStatus {

    /**
     * Set by the first check that the server answers; a failed check may run again.
     */
    private static volatile boolean checked;

    public static boolean isChecked() {
        return checked;
    }

    public static boolean hasV2Products() {
        return !getV2Products().isEmpty();
    }

    /**
     * Stored skus that are unknown or disabled are logged and left out.
     */
    public static List<Product> getV2Products() {
        List<Product> products = new ArrayList<>();
        for (String sku : readSkus().split(",")) {
            if (sku.isEmpty()) {
                continue;
            }
            try {
                products.add(Products.getProductBySku(sku));
            } catch (IllegalArgumentException e) {
                Logger.log("PurchaseStatus", e.getMessage());
            }
        }
        return products;
    }

    /**
     * A valid answer's value replaces the stored list and goes to onChecked; a not-valid or
     * failed answer goes to onCheckFailed with its message.
     */
    public void check(BillingCallbacks.PurchaseStatusListener listener) {
        new PurchaseRequest() {
            @Override
            protected Map<String, String> addRequestParams(Map<String, String> params) {
                return params;
            }

            @Override
            protected String getUrl() {
                return "https://oem.provider.example/in_app_v2_products.php";
            }
        }.execute(new BillingCallbacks.PurchaseStatusListener() {
            @Override
            public void onSuccess(String skus) {
                saveSkus(skus);
                checked = true;
                listener.onChecked(skus);
            }

            @Override
            public void onFailure(String message) {
                listener.onCheckFailed(message);
            }
        });
    }

    private static String readSkus() {
        try {
            return new StringPreferenceValue(ValnorelApp.getInstance().getPrefs(), "v2p").getValue("");
        } catch (PrefException e) {
            Logger.log("PurchaseStatus", e.getMessage());
            return "";
        }
    }

    private static void saveSkus(String skus) {
        try {
            new StringPreferenceValue(ValnorelApp.getInstance().getPrefs(), "v2p").setValue(skus);
        } catch (PrefException e) {
            Logger.log("PurchaseStatus", e.getMessage());
        }
    }
}

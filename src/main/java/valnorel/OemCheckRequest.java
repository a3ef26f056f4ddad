package valnorel;

import com.android.billingclient.api.Purchase;

import java.util.Map;

/**
 * Rechecks an owned one-time purchase under its order id; the answer's value is "OK" or "lock".
 */
public final class OemCheckRequest extends PurchaseRequest {

    private final Purchase purchase;
    private final String orderId;

    public OemCheckRequest(Purchase purchase, String orderId) {
        this.purchase = purchase;
        this.orderId = orderId;
    }

    @Override
    protected Map<String, String> addRequestParams(Map<String, String> params) {
        params.put("product_id", purchase.getSku());
        params.put("token", purchase.getPurchaseToken());
        params.put("order_id", orderId);
        return params;
    }

    @Override
    protected String getUrl() {
        return "https://oem.provider.example/in_app_check.php";
    }
}

/*
 * Verification request for a one-time purchase: it adds the purchase's original JSON, signature
 * and order id to the request parameters and sends them to the verify URL, and PurchaseRequest
 * handles the answer.
 */
package valnorel;

import com.android.billingclient.api.Purchase;

import java.util.Map;

/**
 * Sends a new one-time purchase, signed JSON and signature, with its order id for verification.
 */
public final class PurchaseVerifier extends PurchaseRequest {

    private final Purchase purchase;
    private final String orderId;

    public PurchaseVerifier(Purchase purchase, String orderId) {
        this.purchase = purchase;
        this.orderId = orderId;
    }

    @Override
    protected Map<String, String> addRequestParams(Map<String, String> params) {
        // The signature covers this original JSON, so the JSON is sent unaltered.
        params.put("signed_data", purchase.getOriginalJson());
        params.put("signature", purchase.getSignature());
        params.put("order_id", orderId);
        return params;
    }

    @Override
    protected String getUrl() {
        return "https://oem.provider.example/in_app_verify.php";
    }
}

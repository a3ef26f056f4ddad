package valnorel;

import java.util.Map;

/**
 * Asks the OEM server for an order id; it comes back as the answer's value.
 */
public final class OrderIdRequest extends PurchaseRequest {

    @Override
    protected Map<String, String> addRequestParams(Map<String, String> params) {
        return params;
    }

    @Override
    protected String getUrl() {
        return "https://oem.provider.example/in_app_order_id.php";
    }
}

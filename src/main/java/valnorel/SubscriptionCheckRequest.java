/*
 * OEM request to the subscription-check endpoint that sends only the base parameters (package
 * name, account names and nonce) and adds none of its own.
 */
package valnorel;

import java.util.Map;

public final class SubscriptionCheckRequest extends OemRequest {

    public SubscriptionCheckRequest(OemRequestListener listener) {
        super(listener);
    }

    @Override
    protected Map<String, String> addRequestParams(Map<String, String> params) {
        return params;
    }

    @Override
    protected String getUrl() {
        return "https://oem.provider.example/check_subscription.php";
    }
}

package valnorel;

import org.json.JSONObject;

/**
 * An OEM request whose answer goes to a PurchaseStatusListener: a valid answer passes its "value",
 * a not-valid answer fails with "State not valid" and a failed request with "Request failed".
 */
abstract class PurchaseRequest extends OemRequest {

    private final StatusForwarder forwarder;

    PurchaseRequest() {
        this(new StatusForwarder());
    }

    private PurchaseRequest(StatusForwarder forwarder) {
        super(forwarder);
        this.forwarder = forwarder;
    }

    public void execute(BillingCallbacks.PurchaseStatusListener listener) {
        forwarder.listener = listener;
        send();
    }

    private static final class StatusForwarder implements OemRequestListener {

        private volatile BillingCallbacks.PurchaseStatusListener listener;

        @Override
        public void onValid(JSONObject responseObject) {
            listener.onSuccess(responseObject.optString("value"));
        }

        @Override
        public void onNotValid() {
            listener.onFailure("State not valid");
        }

        @Override
        public void onFailed() {
            listener.onFailure("Request failed");
        }
    }
}

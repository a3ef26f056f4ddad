/*
 * Base for subscription products. A new purchase is acknowledged and then sent for verification,
 * and the result reaches the caller's PurchaseCallback through InAppVerifyCallback. An existing
 * purchase is acknowledged and followed by a subscription check, whose callback locks or unlocks a
 * status built by createStatus. getPrice returns the trial days that PurchaseUtils gives for the
 * SKU.
 */
package valnorel;

import android.content.Context;

import com.android.billingclient.api.Purchase;

import org.json.JSONObject;

public abstract class SubscriptionProduct extends Product {
    @Override
    public void purchase(Purchase purchaseData, Product.PurchaseCallback purchaseCallback) {
        // The acknowledgement's callbacks only log, and the verify request is sent as soon as the
        // acknowledge call returns.
        acknowledgeSubscription(purchaseData);
        new InAppVerifyRequest(purchaseData, new InAppVerifyCallback(purchaseData, purchaseCallback)).send();
    }

    @Override
    public void checkPurchase(Purchase purchaseData) {
        acknowledgeSubscription(purchaseData);
        checkSubscription();
    }

    /**
     * Ties one verify request to its purchase and to the caller's callback.
     */
    class InAppVerifyCallback implements OemRequest.OemRequestListener {
        private final Purchase purchaseData;
        private final PurchaseCallback callback;

        InAppVerifyCallback(Purchase purchaseData, PurchaseCallback callback) {
            this.purchaseData = purchaseData;
            this.callback = callback;
        }

        @Override
        public void onValid(JSONObject jSONObject) {
            Logger.log("SubscriptionProduct", "InAppVerifyCallback : onValid ");
            // A valid purchase and a rejected purchase both clear the verification-failed flag.
            // Only onFailed sets it, so the flag separates a request that could not complete from
            // a purchase that was rejected.
            SubscriptionProduct.this.setVerificationFailed(false);
            callback.onSuccess();
        }

        @Override
        public void onNotValid() {
            Logger.log("SubscriptionProduct", "InAppVerifyCallback : onNotValid ");
            SubscriptionProduct.this.setVerificationFailed(false);
            callback.onFailure();
        }

        @Override
        public void onFailed() {
            Logger.log("SubscriptionProduct", "InAppVerifyCallback : onFailed ");
            SubscriptionProduct.this.setVerificationFailed(true);
            callback.onFailure();
        }
    }

    public String getPrice(Context context) {
        // Uses this product's SKU, so each subclass's getSku selects the entry.
        return PurchaseUtils.getTrialDays(context, getSku());
    }

    private void acknowledgeSubscription(Purchase purchaseData) {
        acknowledge(purchaseData, "", new AcknowledgeCallback() {
            @Override
            public void onAcknowledged() {
                // Logging happens only while StateChecks.isActiveState() is true.
                if (StateChecks.isActiveState()) {
                    Logger.log("SubscriptionProduct", "onSuccessfulAcknowledge");
                }
            }

            @Override
            public void onAcknowledgeFailed() {
                if (StateChecks.isActiveState()) {
                    Logger.log("SubscriptionProduct", "onFailedAcknowledge");
                }
            }
        });
    }

    /**
     * Maps the check result onto the status: valid unlocks a locked status, not valid locks it,
     * and failed leaves it unchanged.
     */
    class CheckSubscriptionCallback implements OemRequest.OemRequestListener {

        private CheckSubscriptionCallback() {

        }

        @Override
        public void onValid(JSONObject jSONObject) {
            Logger.log("SubscriptionProduct", "CheckSubscriptionCallback : onValid ");
            // createStatus builds a new status object on each call, here one to test and another
            // to unlock.
            if (SubscriptionProduct.this.createStatus().isLocked()) {
                SubscriptionProduct.this.createStatus().unlock();
            }
        }

        @Override
        public void onNotValid() {
            Logger.log("SubscriptionProduct", "CheckSubscriptionCallback : onNotValid ");
            SubscriptionProduct.this.createStatus().lock();
        }

        @Override
        public void onFailed() {
            Logger.log("SubscriptionProduct", "CheckSubscriptionCallback : onFailed ");
        }
    }


    /**
     * No result is returned here; it arrives only in CheckSubscriptionCallback.
     */
    public void checkSubscription() {
        new SubscriptionCheckRequest(new CheckSubscriptionCallback()).send();
    }

}

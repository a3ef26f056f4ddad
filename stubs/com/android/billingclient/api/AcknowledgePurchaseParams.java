// Stand-in for the Play Billing library's AcknowledgePurchaseParams: the token of the purchase to
// acknowledge.
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {

    private String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static final class Builder {

        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        /**
         * The payload goes to the store with the acknowledgement; nothing here reads it back.
         */
        public Builder setDeveloperPayload(String developerPayload) {
            return this;
        }

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return params;
        }
    }
}

// Stand-in for the Play Billing library's PurchaseHistoryRecord: the record of a purchase, with
// its signed JSON.
package com.android.billingclient.api;

public final class PurchaseHistoryRecord {

    private final Purchase purchase;

    PurchaseHistoryRecord(Purchase purchase) {
        this.purchase = purchase;
    }

    public String getSku() {
        return purchase.getSku();
    }

    public String getPurchaseToken() {
        return purchase.getPurchaseToken();
    }

    public String getOriginalJson() {
        return purchase.getOriginalJson();
    }

    public String getSignature() {
        return purchase.getSignature();
    }
}

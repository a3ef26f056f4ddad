// Stand-in for the Play Billing library's BillingClient (com.android.billingclient). Billing is a
// store service that is not rebuilt here, so this client answers unpaid: it connects at once, owns
// no purchases and no purchase history, and every purchase flow ends as not bought. Only a test's
// own call to setPurchasesForTest gives it purchases; they are kept in memory. Every callback is
// delivered synchronously on the calling thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int ITEM_NOT_OWNED = 8;
    }

    /**
     * Owned purchases by sku type ("inapp" or "subs"). Empty unless a test sets them.
     */
    private static final Map<String, List<Purchase>> purchases = new HashMap<>();

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {

        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Pending purchases need no setup here.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * Test only; nothing in the app calls it. From now on queries of skuType return the given
     * purchases; calling it with none clears them.
     */
    public static synchronized void setPurchasesForTest(String skuType, Purchase... owned) {
        purchases.put(skuType, new ArrayList<>(Arrays.asList(owned)));
    }

    private static synchronized List<Purchase> owned(String skuType) {
        List<Purchase> list = purchases.get(skuType);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /**
     * Finds an owned purchase by token, removing it when consume is true; null when none is owned.
     */
    private static synchronized Purchase find(String purchaseToken, boolean consume) {
        for (List<Purchase> list : purchases.values()) {
            for (Purchase purchase : list) {
                if (purchase.getPurchaseToken().equals(purchaseToken)) {
                    if (consume) {
                        list.remove(purchase);
                    }
                    return purchase;
                }
            }
        }
        return null;
    }

    private static BillingResult result(boolean owned) {
        return owned ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
    }

    /**
     * There is no service to bind, so setup finishes at once.
     */
    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(BillingResponseCode.OK, owned(skuType));
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (Purchase purchase : owned(skuType)) {
            records.add(new PurchaseHistoryRecord(purchase));
        }
        listener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK, ""), records);
    }

    /**
     * No store catalogue is reachable, so each requested sku gets details that name only its sku
     * and type.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku, params.getSkuType()));
        }
        listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
    }

    /**
     * The flow starts, and the user can't pay here, so it ends as not bought.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "Purchase not completed"),
                new ArrayList<>());
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        Purchase purchase = find(params.getPurchaseToken(), true);
        listener.onConsumeResponse(result(purchase != null), params.getPurchaseToken());
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        Purchase purchase = find(params.getPurchaseToken(), false);
        if (purchase != null) {
            purchase.acknowledge();
        }
        listener.onAcknowledgePurchaseResponse(result(purchase != null));
    }
}

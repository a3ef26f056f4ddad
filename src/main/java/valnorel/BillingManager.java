/*
 * Wraps a Google Play BillingClient in a lazily created singleton. The singleton connects on
 * demand, queries owned purchases and purchase history, launches purchase flows and consumes
 * in-app items. Public operations go through runWhenReady: it starts the task on a new thread when
 * connected, or hands it to connectAndRun, which starts one connection attempt and queues later
 * tasks until setup finishes. Cached-purchase results go to handlePurchasesResult, which stores
 * order ids and marks products valid or not valid. Flow updates and history go to
 * handlePurchaseQueryResult, which asks each product to verify or check its purchase. The history
 * query time is kept in preferences under "lar", so the history query is skipped until five days
 * after the last saved time.
 */
package valnorel;

import android.app.Activity;
import android.content.Context;

import androidx.core.util.Pair;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.valnorel.android.phone.ValnorelApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class BillingManager implements BillingClientStateListener, PurchaseHistoryResponseListener, PurchasesUpdatedListener {

    /**
     * Created by the first getInstance call and reused afterwards, so the BillingClient is built
     * with the Context from that first call.
     */
    private static BillingManager instance;

    private BillingClient billingClient;

    /**
     * connected is set only by setup callbacks with an OK code and cleared on disconnect.
     * awaitingPurchaseResult is volatile because launchPurchaseFlow sets it on the caller's thread
     * and billing callbacks read and clear it. connecting keeps more than one startConnection from
     * being in flight.
     */
    private boolean connected = false;
    private volatile boolean awaitingPurchaseResult = false;
    private boolean connecting = false;

    /**
     * Holds tasks that arrive while a connection attempt is running. A concurrent queue lets
     * callers on any thread add tasks while the setup callback drains them.
     */
    private Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();

    private QueryListener purchaseListener;
    private RefreshListener refreshListener;
    private FinishListener finishListener;

    /**
     * Epoch milliseconds of the last purchase-history query, loaded from the "lar" preference.
     */
    private long lastQueryTime;

    public interface BillingCallback {

    }

    public interface QueryListener {

        void onQueryComplete();
    }

    public interface FinishListener {

        void onFinish();
    }

    public interface RefreshListener {

        void onPurchasesChanged();
    }

    /**
     * Registers this object as the client's PurchasesUpdatedListener and enables pending
     * purchases. It then starts a connection with a no-op task, so later calls may already find
     * the client connected.
     */
    private BillingManager(Context context) {
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();

        try {
            lastQueryTime = (Long) new LongPreferenceValue(ValnorelApp.getInstance().getPrefs(), "lar").getValue(0L);
        } catch (PrefException pe) {
            Logger.log("LocalBillingClient", pe.getMessage());
            // With 0, isQueryDue is true on the first refreshPurchases, so the history is queried
            // once at startup.
            lastQueryTime = 0;
        }

        //Initialize connection
        connectAndRun(BillingManager::doNothing);
    }

    public BillingClient getBillingClient() {
        return billingClient;
    }

    /**
     * Receives the history requested by queryPurchasesAsync. The records are converted into a
     * purchase list so they share handlePurchaseQueryResult with purchase-flow updates.
     */
    @Override
    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchasesHistoryList) {
        if (StateChecks.isActiveState()) {
            Logger.log("LocalBillingClient", Logger.format("onPurchaseHistoryResponse responseCode=%s", billingResult.getResponseCode()));
        }

        handlePurchaseQueryResult(billingResult.getResponseCode(), PurchaseHistoryConverter.fromHistoryRecords(purchasesHistoryList));
    }

    /**
     * The client calls this for purchase updates, including the result of a flow started by
     * launchPurchaseFlow, because the constructor registered this object as its listener.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (StateChecks.isActiveState()) {
            Logger.log("LocalBillingClient", Logger.format("onPurchasesUpdated responseCode=%s", billingResult.getResponseCode()));
        }

        handlePurchaseQueryResult(billingResult.getResponseCode(), purchases);
    }

    /**
     * Each cached query runs on its own thread, so inapp and subs results can be handled in either
     * order.
     */
    public void refreshPurchases() {
        if (StateChecks.isActiveState()) {
            Logger.log("LocalBillingClient", "queryPurchases");
        }
        // Query purchases from the local cache of the billing client.
        queryPurchasesInBackground("inapp");
        queryPurchasesInBackground("subs");

        // The time is saved before the history queries start, so a history call that fails still
        // waits another five days before it repeats.
        if (isQueryDue()) {
            if (StateChecks.isActiveState()) {
                Logger.log("LocalBillingClient", "Time to execute queryPurchasesAsync");
            }
            // Query the purchase history only every 5 days.
            saveLastQueryTime();
            queryPurchaseHistoryInBackground("inapp");
            queryPurchaseHistoryInBackground("subs");
        }
    }

    /**
     * accountProduct is a product type string such as "inapp" or "subs"; the query runs only once
     * the client is connected.
     */
    public void queryPurchaseHistoryInBackground(String accountProduct) {
        runWhenReady(() -> queryPurchasesAsync(accountProduct));
    }

    private void queryPurchasesAsync(String accountProductType) {
        if (StateChecks.isActiveState()) {
            Logger.log("LocalBillingClient", Logger.format("queryPurchasesAsync skuType=%s", accountProductType));
        }
        billingClient.queryPurchaseHistoryAsync(accountProductType, this);
    }

    //<editor-fold desc="BillingClientStateListener">
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Only an OK code marks the client as connected; any other code leaves connected
        // unchanged.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // connected
            connected = true;
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        connected = false;
    }
    //</editor-fold>

    public int launchPurchaseFlow(Activity activity, SkuDetails skuDetails, FinishListener finishListener) {
        // When disconnected, returns -1 without starting a connection; otherwise returns the
        // client's response code for launching the flow.
        if (connected) {
            BillingFlowParams.Builder flowParamsBuilder = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails);

            // If the target is one of the upgrade products and a replaceable subscription is
            // active, the old sku and token are attached so the new purchase replaces it.
            if (hasConflictingSubscription(skuDetails)) {
                Pair<String, String> oldSubscription = getOldSubscription();

                flowParamsBuilder.setOldSku(oldSubscription.first, oldSubscription.second);
            }

            BillingFlowParams flowParams = flowParamsBuilder.build();

            // Set before launching so the update that follows runs verification through
            // product.purchase and reaches finishListener.
            awaitingPurchaseResult = true;
            this.finishListener = finishListener;

            BillingResult billingResult = billingClient.launchBillingFlow(activity, flowParams);
            return billingResult.getResponseCode();
        }

        return -1;
    }

    public void querySkuDetailsAsync(final List<String> skuList, final String skuType,
                                     final SkuDetailsResponseListener listener) {
        runWhenReady(() -> queryInAppProductDetails(skuList, skuType, listener));
    }

    /**
     * The sku details reach the caller's listener directly from the client; this class does not
     * look at them.
     */
    private void queryInAppProductDetails(final List skuList, final String skuType, final SkuDetailsResponseListener listener) {
        if (StateChecks.isActiveState()) {
            Logger.log("LocalBillingClient", "queryInAppProductDetails");
        }
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();

        params.setSkusList(skuList).setType(skuType);

        billingClient.querySkuDetailsAsync(params.build(),
                listener);
    }

    /**
     * Besides storing the listener, this starts a pass that consumes every owned in-app purchase
     * once the client is connected.
     */
    public void setPurchaseListener(QueryListener purchaseListener) {
        this.purchaseListener = purchaseListener;

        runWhenReady(this::consumeOwnedInAppPurchases);
    }

    /**
     * Uses a blocking queryPurchases on the worker thread. A non-OK result consumes nothing, and
     * each success shows a toast and refreshes purchases.
     */
    private void consumeOwnedInAppPurchases() {
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases("inapp");

        if (purchasesResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return;
        }

        for (Purchase purchase : purchasesResult.getPurchasesList()) {
            if (StateChecks.isActiveState()) {
                Logger.log("LocalBillingClient", "consume sku = " + purchase.getSku());
            }
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.consumeAsync(consumeParams, new ConsumeListener(purchase.getSku(), true));
        }
    }

    public void consumePurchase(String purchaseToken, String sku) {
        runWhenReady(() -> consumePurchaseByToken(purchaseToken, sku));
    }

    /**
     * Unlike consumeOwnedInAppPurchases, this consume shows no toast, but an OK result still
     * triggers refreshPurchases.
     */
    private void consumePurchaseByToken(String purchaseToken, String sku) {
        if (StateChecks.isActiveState()) {
            Logger.log("LocalBillingClient", "consume purchaseToken = " + purchaseToken);
        }
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken).build();
        billingClient.consumeAsync(consumeParams, new ConsumeListener(sku, false));
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Handles a single consume result. A non-OK code is ignored, while OK optionally shows "<sku>
     * consumed" and re-queries purchases so product validity reflects the consumption.
     */
    private class ConsumeListener implements ConsumeResponseListener {

        private final String sku;
        private final boolean logOnSuccess;

        private ConsumeListener(String sku, boolean logOnSuccess) {
            this.sku = sku;
            this.logOnSuccess = logOnSuccess;
        }

        @Override
        public void onConsumeResponse(BillingResult billingResult, String outToken) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (logOnSuccess) {
                    ToastHelper.show(sku + " consumed");
                }

                refreshPurchases();
            }
        }
    }

    private void queryPurchasesInBackground(String accountProductType) {
        runWhenReady(() -> handleQueryPurchases(accountProductType));
    }

    /**
     * The listener is copied into a local first so a concurrent setPurchaseListener cannot swap it
     * between the null check and the call.
     */
    private void handleQueryPurchases(String accountProductType) {
        handlePurchasesResult(accountProductType, billingClient.queryPurchases(accountProductType));
        QueryListener purchaseListener = this.purchaseListener;
        if (purchaseListener != null) {
            purchaseListener.onQueryComplete();
        }
    }

    private static void doNothing() {
        // do nothing
    }

    /**
     * Example: task A starts a connection, then B and C arrive and are queued; an OK setup runs A,
     * B and C each on a new thread, in no fixed order. On a non-OK result, the runnable that
     * started the attempt is not run, while queued tasks stay queued until a later successful
     * attempt drains them.
     */
    private void connectAndRun(final Runnable runnable) {
        if (connecting) {
            pendingTasks.add(runnable);
        } else {
            connecting = true;

            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (StateChecks.isActiveState()) {
                        Logger.log("LocalBillingClient", Logger.format("onBillingSetupFinished: responseCode=%s", billingResult.getResponseCode()));
                    }

                    // Cleared before the result is checked, so after a failed attempt the next
                    // runWhenReady starts a new connection instead of queueing forever.
                    connecting = false;

                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        connected = true;

                        // Client has resumed. Run scheduled task
                        new Thread(runnable).start();

                        if (!pendingTasks.isEmpty()) {
                            Runnable task;
                            while ((task = pendingTasks.poll()) != null) {
                                new Thread(task).start();
                            }
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    connecting = false;
                    connected = false;
                }
            });
        }
    }

    /**
     * If the connection has dropped, connected is false again, so the task waits for a new
     * connection.
     */
    private void runWhenReady(final Runnable runnable) {
        if (!connected) {
            connectAndRun(runnable);
        } else {
            // Client is ready. Run the task on a new thread
            new Thread(runnable).start();
        }
    }

    /**
     * Five days are 86,400,000 × 5 = 432,000,000 ms. A time saved one day ago gives 86,400,000,
     * which is below the limit, so the result is false; a stored 0 gives true.
     */
    private boolean isQueryDue() {
        // A day: 86,400,000 ms.
        long fiveDays = (long) 86400000 * 5;
        return (System.currentTimeMillis() - lastQueryTime) > fiveDays;
    }

    /**
     * The in-memory time changes only after the preference write succeeds, so a failed write
     * leaves the old time and the next refresh queries the history again.
     */
    private void saveLastQueryTime() {
        long curTime = System.currentTimeMillis();

        try {
            LongPreferenceValue lpv = new LongPreferenceValue(ValnorelApp.getInstance().getPrefs(), "lar");
            lpv.setValue(curTime);
            lastQueryTime = curTime;
        } catch (PrefException pe) {
            Logger.log("LocalBillingClient", pe.getMessage());
        }
    }

    /**
     * A null or non-OK result returns early, leaving every product's status and the refresh
     * listener untouched.
     */
    private void handlePurchasesResult(String accountProductType, Purchase.PurchasesResult purchasesResult) {
        if (StateChecks.isActiveState() && purchasesResult != null) {
            int size = 0;
            if (purchasesResult.getPurchasesList() != null) {
                size = purchasesResult.getPurchasesList().size();
            }

            Logger.log("LocalBillingClient", Logger.format("onQueryPurchases responseCode=%s, purchaseListSize=%s",
                    purchasesResult.getResponseCode(), size));
        }

        if (purchasesResult == null) {
            return;
        }

        if (purchasesResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return;
        }

        List<Purchase> purchaseList = purchasesResult.getPurchasesList();
        if (purchaseList != null) {
            savePurchaseOrderIds(purchaseList);
            updateProductValidity(accountProductType, purchaseList);
        }
    }

    /**
     * Every product of the given type starts as a candidate. Each recognised purchase marks its
     * product and removes it from the candidates, V2 products are marked valid, and whatever is
     * left is marked not valid. Example: a "subs" pass with one valid, non-pending push
     * subscription marks it valid and every other push and combo subscription not valid. An
     * unknown type starts with no candidates, so only purchased products change.
     */
    private void updateProductValidity(String accountProductType, List<Purchase> purchaseList) {
        List<Product> productList = new ArrayList<>();

        if (accountProductType.equals("inapp")) {
            productList.addAll(Products.getOneTimeProducts());
        } else if (accountProductType.equals("subs")) {
            List<Product> pushSubs = Products.getPushSubscriptions();
            List<Product> comboSubs = Products.getComboSubscriptions();
            productList.addAll(pushSubs);
            productList.addAll(comboSubs);
        }

        // Mark owned products valid
        for (Purchase purchase : purchaseList) {
            Product product;
            try {
                // Purchases that no known product matches make the lookup throw; they are logged
                // and skipped, and no candidate is removed for them.
                product = Products.getProductForPurchase(purchase);
            } catch (IllegalArgumentException e) {
                Logger.log("LocalBillingClient", e.getMessage());
                continue;
            }

            ProductStatus productStatus = product.createStatus();
            if (StateChecks.isActiveState()) {
                Logger.log("LocalBillingClient", "product = " + product);
                Logger.log("LocalBillingClient", "purchase originalJson = " + purchase.getOriginalJson());
            }

            boolean isValid = isPurchaseValid(purchase, product);
            // A pending purchase is marked not valid even when its signature and sku check out.
            if (isValid && !isPending(purchase)) {
                if (StateChecks.isActiveState()) {
                    Logger.log("LocalBillingClient", "product : " + product + " set valid");
                }
                productStatus.markValid();
            } else {
                productStatus.markNotValid();
            }

            // Removing the product keeps the final loop from overwriting the status just set.
            productList.remove(product);
        }

        // Mark V2 owned products valid
        if (PurchaseStatus.hasV2Products()) {
            final List<Product> purchasedV2Products = PurchaseStatus.getV2Products();
            if (StateChecks.isActiveState()) {
                Logger.log("LocalBillingClient", "there is v2 owned products : " + purchasedV2Products + " set not valid");
            }

            for (Product product : purchasedV2Products) {
                ProductStatus productStatus = product.createStatus();
                productStatus.markValid();
            }

            productList.removeAll(purchasedV2Products);
        }

        // Marks all other products not valid
        for (Product product : productList) {
            if (StateChecks.isActiveState()) {
                Logger.log("LocalBillingClient", "product : " + product + " set not valid");
            }

            ProductStatus productStatus = product.createStatus();
            productStatus.markNotValid();
        }

        // The listener is copied to a local before the null check, for the same reason as in
        // handleQueryPurchases.
        RefreshListener refreshListener = this.refreshListener;
        if (refreshListener != null) {
            refreshListener.onPurchasesChanged();
        }
    }

    private boolean isPending(Purchase purchaseData) {
        return purchaseData.getPurchaseState() == Purchase.PurchaseState.PENDING;
    }

    /**
     * Stores each purchase's order id in preferences under the purchase token as key; a failed
     * write is logged and the loop continues with the next purchase.
     */
    private void savePurchaseOrderIds(List<Purchase> purchaseList) {
        if (StateChecks.isActiveState()) {
            Logger.log("LocalBillingClient", "savePurchaseOrderId");
        }
        for (Purchase purchase : purchaseList) {
            final String purchaseToken = purchase.getPurchaseToken();
            final String orderId = purchase.getOrderId();

            try {
                if (StateChecks.isActiveState()) {
                    Logger.log("LocalBillingClient", "purchaseToken = " + purchaseToken);
                }
                StringPreferenceValue pv = new StringPreferenceValue(ValnorelApp.getInstance().getPrefs(), purchaseToken);

                pv.setValue(orderId);
            } catch (PrefException pe) {
                Logger.log("LocalBillingClient", pe.getMessage());
            }
        }
    }

    /**
     * Only OK with a non-null list acts on purchases; SERVICE_UNAVAILABLE and every other code
     * only log. awaitingPurchaseResult is cleared at the end whatever the code. Example: a
     * cancelled flow arrives with a non-OK code, so finishListener is not called and the flag
     * drops to false. A history response that arrives while a flow is pending also clears the
     * flag.
     */
    private void handlePurchaseQueryResult(int responseCode, List<Purchase> purchaseList) {
        if (StateChecks.isActiveState()) {
            int size = 0;
            if (purchaseList != null) {
                size = purchaseList.size();
            }

            Logger.log("LocalBillingClient", Logger.format("onQueryPurchasesAsync responseCode=%s, purchaseListSize=%s", responseCode, size));
        }

        if (responseCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
            Logger.log("LocalBillingClient", "onQueryPurchasesAsync : SERVICE_UNAVAILABLE ");

        } else if (responseCode == BillingClient.BillingResponseCode.OK) {
            Logger.log("LocalBillingClient", "onQueryPurchasesAsync : OK ");

            if (StateChecks.isActiveState()) {
                int size = 0;
                if (purchaseList != null) {
                    size = purchaseList.size();
                }

                Logger.log("LocalBillingClient", Logger.format("onQueryPurchasesAsync responseCode=%d purchaseList.size=%d", responseCode, size));
            }

            if (purchaseList != null) {
                for (final Purchase purchase : purchaseList) {
                    Product product;
                    try {
                        // Looks the product up by sku, unlike updateProductValidity, which
                        // resolves it from the whole purchase.
                        product = Products.getProductBySku(purchase.getSku());
                    } catch (IllegalArgumentException e) {
                        Logger.log("LocalBillingClient", e.getMessage());
                        continue;
                    }

                    final boolean isValid = isPurchaseValid(purchase, product);
                    final boolean isPending = isPending(purchase);
                    if (StateChecks.isActiveState()) {
                        Logger.log("LocalBillingClient", "onQueryPurchasesAsync isValid = " + isValid);
                        Logger.log("LocalBillingClient", "onQueryPurchasesAsync purchase originalJson = " + purchase.getOriginalJson());
                        Logger.log("LocalBillingClient", "onQueryPurchasesAsync orderId = " + purchase.getOrderId());
                    }

                    // Pending purchases are skipped entirely: neither verified nor checked.
                    if (!isPending) {
                        // Full verification runs for a valid purchase while a flow result is
                        // awaited or after an earlier verification failed; checkPurchase follows
                        // only on success. All other non-pending purchases go straight to
                        // checkPurchase.
                        if (isValid && (awaitingPurchaseResult || product.isVerificationFailed())) {
                            // on awaiting purchase result or failed earlier.
                            // Try to perform verification once more

                            product.purchase(purchase, new Product.PurchaseCallback() {

                                @Override
                                public void onSuccess() {
                                    product.checkPurchase(purchase);
                                }
                            });
                        } else {
                            product.checkPurchase(purchase);
                        }
                    }
                }

                // finishListener fires once per OK result with a list, after every purchase has
                // been handed off, not when their asynchronous verifications finish.
                if (awaitingPurchaseResult) {
                    FinishListener finishListener = this.finishListener;
                    if (finishListener != null) {
                        finishListener.onFinish();
                    }
                }
            }
        }

        awaitingPurchaseResult = false;
    }

    /**
     * Both the signature, checked against a key from the app configuration, and the sku-to-product
     * match must hold.
     */
    private boolean isPurchaseValid(Purchase purchaseData, Product product) {
        String key = Config.getConfiguration().getString(2405);
        boolean validSignature = SignatureVerifier.verify(key, purchaseData.getOriginalJson(), purchaseData.getSignature());

        return validSignature && PurchaseUtils.skuMatches(purchaseData.getSku(), product);
    }

    public static BillingManager getInstance(Context context) {
        if (instance == null) {
            instance = new BillingManager(context);
        }

        return instance;
    }

    /**
     * Runs a blocking subs query on the calling thread. Returns true at the first acknowledged,
     * auto-renewing purchase whose sku matches RestoreService or YearlySubscriptionProduct, and
     * false when the target sku matches neither of the two upgrade products.
     */
    private boolean hasConflictingSubscription(SkuDetails skuDetails) {
        if (PurchaseUtils.skuMatches(skuDetails.getSku(), new SkuMatcher()) || PurchaseUtils.skuMatches(skuDetails.getSku(), new ComboYearlyProduct())) {

            Purchase.PurchasesResult subscriptions = billingClient.queryPurchases("subs");

            if (subscriptions.getPurchasesList() != null && subscriptions.getPurchasesList().size() > 0) {
                for (Purchase purchase : subscriptions.getPurchasesList()) {
                    if (purchase.isAcknowledged() && purchase.isAutoRenewing()) {
                        // Check whether the active subscription is one that can be replaced
                        if (PurchaseUtils.skuMatches(purchase.getSku(), new RestoreService()) || PurchaseUtils.skuMatches(purchase.getSku(), new YearlySubscriptionProduct())) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Takes the sku and token of the first subs purchase from a fresh query. It is called only
     * after hasConflictingSubscription found at least one entry.
     */
    private Pair<String, String> getOldSubscription() {
        Purchase.PurchasesResult subscriptions = billingClient.queryPurchases("subs");
        Purchase purchase = subscriptions.getPurchasesList().get(0);
        String oldSku = purchase.getSku();
        String oldToken = purchase.getPurchaseToken();

        return new Pair<>(oldSku, oldToken);
    }
}

/*
 * Base type for billable products. Subclasses supply the sku, text resources, a preference key and
 * factories for their status and toggle, and this class turns these into display text,
 * availability and the purchase launch. Launching loads sku details for a product type through
 * ProductCache, starts the billing flow for this sku and then notifies the registered listener. It
 * also acknowledges purchases and stores a per-product verification-failed flag under the subclass
 * key.
 */
package valnorel;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.hayo.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

import java.util.Map;

public abstract class Product
{
	/**
	 * Optional. When it is set, onDetailsReady notifies it; otherwise only the analytics event is
	 * logged.
	 */
	private SkuDetailsListener skuDetailsListener;

	public interface SkuDetailsListener {
		void onDetailsReady(Product product, SkuDetails skuDetails);
	}

	public interface PurchaseCallback
	{
		default void onSuccess() {}

		default void onFailure() {}
	}

	public interface AcknowledgeCallback {
		void onAcknowledged();
		void onAcknowledgeFailed();
	}

	public enum ProductType {
		ONE_TIME, SUBS_PUSH, SUBS_COMBO
	}

	public abstract ProductStatus createStatus();

	public abstract StatusToggle createToggle();

	protected abstract String getStatusKey();

	protected abstract int getTitleResId();

	protected abstract int getDescriptionResId();

	public abstract String getSku();

	public String getPurchaseLabel(Context context) {
		return context.getString(R.string.label_purchase);
	}

	public String getTitle(Context context) {
		return context.getString(getTitleResId());
	}

	public String getDescription(Context context) {
		return context.getString(getDescriptionResId());
	}

	/**
	 * Reads the persisted status through a new status object, so the result reflects the value
	 * stored at call time.
	 */
	public boolean isAvailable() {
		return createStatus().isValid();
	}

	@Override
	public boolean equals(Object obj) {
		// Products are equal when their skus match, whatever their concrete class; this product's
		// sku must not be null.
		if (!(obj instanceof Product)) {
			return false;
		}
		Product product = (Product) obj;
		String sku = product.getSku();
		String mSku = this.getSku();
		return mSku.equals(sku);
	}

	@Override
	public String toString() {
		return getSku();
	}

	public abstract void purchase(Purchase data, PurchaseCallback callback);

	public abstract void checkPurchase(Purchase data);

	void acknowledge(Purchase data, String payload, AcknowledgeCallback callback)
	{
		// An already acknowledged purchase skips the billing call and reports success at once, on
		// the calling thread.
		if (!data.isAcknowledged()) {
			AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setDeveloperPayload(payload)
					.setPurchaseToken(data.getPurchaseToken()).build();

			BillingManager.getInstance(ValnorelApp.getContext()).getBillingClient().acknowledgePurchase
					(params, new AcknowledgePurchaseResponseListener()
					{
						@Override public void onAcknowledgePurchaseResponse(BillingResult billingResult)
						{
							Logger.log("Product", "onAcknowledgePurchaseResponse responseCode: " +
									billingResult.getResponseCode());
							Logger.log("Product", "onAcknowledgePurchaseResponse debugMessage: " +
									billingResult.getDebugMessage());
							// Response code 0 is the billing library's OK; any other code counts
							// as a failure.
							if (billingResult.getResponseCode() == 0) {
								callback.onAcknowledged();
							} else {
								callback.onAcknowledgeFailed();
							}
						}
					});
		}
		else {
			callback.onAcknowledged();
		}
	}

	public void setSkuDetailsListener(SkuDetailsListener skuDetailsListener) {
		this.skuDetailsListener = skuDetailsListener;
	}

	public void launchPurchaseFlow (Activity activity, ProductType productType) {

		// Completion goes to launchWithDetails. Nothing happens if the cache never calls back, as
		// when purchases are disabled in loadSkuDetails or the query returns a non-zero code.
		ProductCache.getInstance().loadSkuDetails(activity, productType, skuDetailsMap -> launchWithDetails(activity, skuDetailsMap));

	}

	private void launchWithDetails(Activity activity, Map<String, SkuDetails> skuDetailsMap) {
		if (StateChecks.isActiveState()) {
			Logger.log("Product", "Launch purchase flow SkuDetailsMap: "
					+ skuDetailsMap);
		}

		// The launch needs a map that contains this product's sku; a null map or a missing entry
		// stops it.
		SkuDetails details = (skuDetailsMap != null) ? skuDetailsMap.get(getSku()) : null;

		if (details == null) {
			if (StateChecks.isActiveState()) {
				Logger.log("Product", "Sku Details null");
			}

			return;
		}

		Logger.log("Product", "Launch purchase flow skuDetails: "
				+ details.toString());

		// The click is logged before the configuration check, so it is counted even when purchases
		// are disabled.
		PurchaseUtils.logClick(activity, this);

		if (!Config.getConfiguration().getBoolean(2408) ) {
			if (StateChecks.isActiveState()) {
				Logger.log("Product", "Purchase flow started, but purchases are disabled");
			}
			return;
		}

		// The callback handed to BillingManager triggers onDetailsReady. Any non-zero return code
		// shows a toast instead.
		int code =  BillingManager.getInstance(activity).launchPurchaseFlow(activity, details, () -> {
			onDetailsReady(details, activity);
		});

		if ( code!=0) {
			ToastHelper.show("In-app billing not supported");
		}
	}

	private void onDetailsReady(SkuDetails skuDetails, Activity activity) {
		if (skuDetailsListener != null) {
			skuDetailsListener.onDetailsReady(this, skuDetails);
		}
		PurchaseUtils.logPurchase(activity, this);
	}

	public boolean isVerificationFailed() {
		try {
			Object value = getVerificationStore().getValue(false);
			// Defaults to false when nothing is stored; a preference error is logged and also
			// yields false.
			return (boolean) value;
		}
		catch (PrefException e) {
			Logger.log("Product", "Exception while trying to set failed to verify : " + e.getMessage());
		}
		return false;
	}

	void setVerificationFailed(boolean val) {
		try {
			getVerificationStore().setValue(val);
		}
		catch (PrefException e) {
			Logger.log("Product", "Exception while trying to set failed to verify : " + e.getMessage());
		}
	}

	/**
	 * A new preference value is built on each access under getStatusKey(). In the codec subclasses
	 * this key differs from the one their ProductStatus uses.
	 */
	private BooleanPreferenceValue getVerificationStore() throws PrefException {
		return new BooleanPreferenceValue(ValnorelApp.getInstance().getPrefs(), getStatusKey());
	}
}

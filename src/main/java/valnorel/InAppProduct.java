/*
 * Implements purchase and re-check for one-time billing products. A purchase first fetches an
 * order id, then acknowledges the purchase with that id as the payload, and then verifies it with
 * the server. Any failed step marks verification as failed and reports failure to the caller. A
 * check reads the order id saved under the purchase token and asks the server whether to lock,
 * unlock or consume the product.
 */
package valnorel;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.valnorel.android.phone.ValnorelApp;

public abstract class InAppProduct extends Product
{
	@Override public void purchase(final Purchase purchaseData, final PurchaseCallback callback)
	{
		OrderIdRequest orderIdRequest = new OrderIdRequest();
		orderIdRequest.execute(new BillingCallbacks.PurchaseStatusListener()
		{
			@Override public void onSuccess(final String orderId) {
				acknowledge(purchaseData, orderId, new AcknowledgeCallback() {
					@Override public void onAcknowledged() {
						verifyWithServer(purchaseData, callback, orderId);
					}

					@Override public void onAcknowledgeFailed() {
						// A failed acknowledgement stops the chain here, so server verification
						// never runs.
						setVerificationFailed(true);
						callback.onFailure();
					}
				});
			}

			@Override public void onFailure(String errorMessage)
			{
				setVerificationFailed(true);
				callback.onFailure();
			}
		});
	}

	@Override public void checkPurchase(final Purchase purchaseData) {

		final String purchaseToken = purchaseData.getPurchaseToken();
		final String sku = purchaseData.getSku();
		String orderId;
		try {
			// Looks up the order id stored under the purchase token, or an empty string when none
			// was saved; a preference error ends the check.
			orderId = (String) new StringPreferenceValue(ValnorelApp.getInstance().getPrefs(), purchaseToken).getValue("");
		}
		catch (PrefException e) {
			Logger.log("InAppPurchaseProduct", e.getMessage());
			return;
		}
		if (StateChecks.isActiveState()) {
			Logger.log("InAppPurchaseProduct", "OemCheckPurchase orderId = " + orderId);
		}

		// Without a stored order id there is nothing to check, so no request is made.
		if (TextUtils.isEmpty(orderId)) {
			return;
		}

		OemCheckRequest req = new OemCheckRequest(purchaseData, orderId);
		req.execute(new BillingCallbacks.PurchaseStatusListener()
		{
			@Override public void onSuccess(String value) {
				if (StateChecks.isActiveState()) {
					Logger.log("InAppPurchaseProduct", "OemCheckPurchase result = " + value);
				}
				// Each createStatus() call builds a fresh status that rereads the stored value.
				// "OK" only unlocks a locked product and "lock" only locks a valid one; any other
				// reply changes nothing.
				if (value.equals("OK") && createStatus().isLocked()) {
					createStatus().unlock();
				}
				if (value.equals("lock") && createStatus().isValid()) {
					createStatus().lock();
				}
			}

			@Override public void onFailure(String msg) {
				Logger.log("InAppPurchaseProduct", "check onFailed " + msg);
				// The purchase is consumed only for the exact message "State not valid" and only
				// while configuration flag 2408 is on.
				if (msg.equals("State not valid") && Config.getConfiguration().getBoolean(2408) ) {
					BillingManager.getInstance(ValnorelApp.getContext()).consumePurchase(purchaseToken, sku);
				}
			}
		});
	}


	private void verifyWithServer(final Purchase purchaseData, final PurchaseCallback callback, final String orderId)
	{
		PurchaseVerifier verifier = new PurchaseVerifier(purchaseData, orderId);
		verifier.execute(new BillingCallbacks.PurchaseStatusListener()
		{
			@Override public void onSuccess(String msg) {
				if (StateChecks.isActiveState()) {
					Logger.log("InAppPurchaseProduct", "verifyPurchase onSuccess " + msg);
				}
				// Clearing the flag on success overrides any earlier failed attempt recorded for
				// this product.
				setVerificationFailed(false);
				callback.onSuccess();
			}

			@Override public void onFailure(String msg) {
				if (StateChecks.isActiveState()) {
					Logger.log("InAppPurchaseProduct", "verifyPurchase onFailed " + msg);
				}
				setVerificationFailed(true);
				callback.onFailure();
			}
		});
	}
}

/*
 * Caches product details fetched from the billing service, keyed by sku, in two forms: ProductData
 * copies read by the price and trial helpers, and the raw SkuDetails map handed to listeners for
 * launching purchases. A load picks the sku list and billing type for one product type, empties
 * the ProductData cache and asks BillingManager for details. A successful reply fills both maps
 * and notifies the listener. The class is a lazily created singleton, and its public data methods
 * are synchronized.
 */
package valnorel;

import android.content.Context;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class should be used to get product info.
 * A product's data can be retrieved by sending a sku.
 */
public class ProductCache {
	/**
	 * Created on the first getInstance call.
	 */
	private static ProductCache instance;

	/**
	 * Emptied at the start of every load, so it holds only entries put since the most recent load
	 * began.
	 */
	private Map<String, ProductData> cache;
	/**
	 * Never cleared, so entries from every product type loaded so far accumulate here; listeners
	 * receive this same map, not a copy.
	 */
	private Map<String, SkuDetails> skuDetailsMap = new HashMap<>();

	private ProductCache() {
		super();
		this.cache = new HashMap<>();
	}

	/**
	 * Throws rather than returning null for a sku that has not been fetched, which lets callers
	 * fall back to default text.
	 */
	public synchronized ProductData getProduct(String sku) throws ProductNotFoundException {
		ProductData data = cache.get(sku);
		if(data == null) throw new ProductNotFoundException("Product data with this sku is not found.");
		return data;
	}

	public synchronized void putProductData(String sku, ProductData productData) {
		cache.put(sku, productData);
	}

	/**
	 * Requests all three product types in turn with a listener that only logs; each request clears
	 * the ProductData cache before it queries.
	 */
	public synchronized void refreshAll(Context context) {
		Product.ProductType[] productTypes = Product.ProductType.values();
		for(int i = 0; i < productTypes.length; ++i) {
			Product.ProductType type = productTypes[i];
			getInstance().loadSkuDetails(context, type, new DefaultSkuListener());
		}
	}

	public synchronized void loadSkuDetails(
			final Context context,
			Product.ProductType type,
			final SkuDetailsRetrievedListener listener
	) {
		// When flag 2408 is off, the call returns without clearing the cache or notifying the
		// listener.
		if(!Config.getConfiguration().getBoolean(2408) ) {
			if(StateChecks.isActiveState()) {
				Logger.log("ProductCache", "Rebuild: In app purchase not enabled");
			}
			return;
		}

		cache.clear();

		List<String> skuList = new ArrayList<>();
		String skuType;

		switch (type) {
			case ONE_TIME:
				skuType = "inapp";
				skuList.add("codec_g729");
				skuList.add("codec_h264");
				skuList.add("valnorel_gold");
				break;
			case SUBS_PUSH:
				skuType = "subs";
				skuList.add("valnorel_annual");
				skuList.add("valnorel_monthly");
				break;
			case SUBS_COMBO:
				skuType = "subs";
				skuList.add("combo_yearly");
				skuList.add("combo_monthly");
				break;
			default:
				// Unreachable for the three current constants; any new ProductType needs a case
				// here.
				throw new IllegalStateException("Unexpected value: " + type);
		}

		BillingManager.getInstance(context).querySkuDetailsAsync(skuList, skuType, (billingResult, skuDetailsList) ->
				forwardResult(listener, billingResult, skuDetailsList));
	}

	private void forwardResult(SkuDetailsRetrievedListener listener, BillingResult billingResult,
							   List<SkuDetails> skuDetailsList) {
		handleSkuResponse(listener, billingResult, skuDetailsList);
	}

	private void handleSkuResponse(SkuDetailsRetrievedListener listener, BillingResult billingResult, List<SkuDetails> skuDetailsList) {
		int code = billingResult.getResponseCode();

		// Code 0 is success; for any other code only a log line is written and the listener is
		// never called.
		if (code == 0) {
			if (StateChecks.isActiveState()) {
				Logger.log("ProductCache", "DetailsList size " + skuDetailsList.size());
			}

			// Each returned sku overwrites any earlier entry in both maps. For example, a reply
			// for codec_g729 and codec_h264 adds two ProductData entries and two SkuDetails
			// entries.
			for (SkuDetails details : skuDetailsList) {
				ProductData data = new ProductData();
				data.description = details.getDescription();
				data.title = details.getTitle();
				data.price = details.getPrice();
				data.priceAmountMicros = details.getPriceAmountMicros();
				data.priceCurrencyCode = details.getPriceCurrencyCode();
				data.originalJson = details.getOriginalJson();
				data.freeTrialPeriod = details.getFreeTrialPeriod();
				putProductData(details.getSku(), data);
				skuDetailsMap.put(details.getSku(), details);
			}

			listener.onSkuDetailsRetrieved(skuDetailsMap);
			return;
		}
		if (StateChecks.isActiveState()) {
			Logger.log("ProductCache", "BillingResponseCode other");
		}
	}

	public static ProductCache getInstance() {
		if(instance == null) {
			createInstance();
		}
		return instance;
	}

	private static void createInstance() {
		instance = new ProductCache();
	}

	/**
	 * Used by refreshAll, where no caller needs the result.
	 */
	static class DefaultSkuListener implements SkuDetailsRetrievedListener {
		private DefaultSkuListener() {
		}

		@Override public void onSkuDetailsRetrieved(Map<String, SkuDetails> skuDetailsMap) {
			if (StateChecks.isActiveState()) {
				Logger.log("ProductCache", "ValnorelApp SkuDetails: "
						+ skuDetailsMap);
			}
		}
	}

	/**
	 * Called only after a successful query, with the shared map of all details collected so far.
	 */
	public interface SkuDetailsRetrievedListener {
		void onSkuDetailsRetrieved(Map<String, SkuDetails> skuDetailsMap);
	}
}

/*
 * Maps skus to product objects and builds the product lists shown to users, filtered by a bitmask
 * read from configuration key 2402. Each product has its own bit (1, 2, 4, 8, 16, 32 or 64) and is
 * offered only when that bit is set. Looking up a disabled or unknown sku throws
 * IllegalArgumentException. Lookups and list builders create new product instances on each call.
 */
package valnorel;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

public final class Products {
	/**
	 * Resolves the purchase by its sku using the same rules, so it throws for a disabled or
	 * unknown sku.
	 */
	public static Product getProductForPurchase(Purchase purchase) {
		return getProductBySku(purchase.getSku());
	}

	public static Product getProductBySku(String sku) {
		// Checked before the switch, so any sku containing "valnorel_gold" resolves here.
		if (sku.contains("valnorel_gold")) {
			if (isProductDisabled(4)) {
				throw new IllegalArgumentException("ValnorelGold is not available");
			}
			return new LicenseManager();
		}

		switch (sku) {
			case "codec_g729":
				if (isProductDisabled(1)) {
					throw new IllegalArgumentException("G729 is not available");
				}
				return new CodecG729Product();
			case "codec_h264":
				if (isProductDisabled(2)) {
					throw new IllegalArgumentException("H264 is not available");
				}
				return new CodecH264Product();
			case "valnorel_gold":
				if (isProductDisabled(4)) {
					throw new IllegalArgumentException("ValnorelGold is not available");
				}

				return new LicenseManager();
			case "valnorel_monthly":
				if (isProductDisabled(8)) {
					throw new IllegalArgumentException("PushMonthlySubscriptionProduct is not available");
				}
				return new RestoreService();
			case "valnorel_annual":
				if (isProductDisabled(16)) {
					throw new IllegalArgumentException("PushYearlySubscriptionProduct is not available");
				}
				return new YearlySubscriptionProduct();
			case "combo_monthly":
				if (isProductDisabled(32)) {
					throw new IllegalArgumentException("ComboMonthlySubscriptionProduct is not available");
				}
				return new SkuMatcher();
			case "combo_yearly":
				if (isProductDisabled(64)) {
					throw new IllegalArgumentException("ComboYearlySubscriptionProduct is not available");
				}
				return new ComboYearlyProduct();
			default:
				// Any sku not matched above throws, so callers must expect the exception.
				throw new IllegalArgumentException("Product with this " + sku + " sku does not exist. ");
		}
	}

	public static PremiumButtonLabels createComboBundle() {
		List<Product> comboSubscriptions = getComboSubscriptions();
		return new PremiumButtonLabels(comboSubscriptions);
	}

	public static List<ProductItem> getAllProducts() {
		List<ProductItem> allProducts = new ArrayList<>();
		List<Product> subscriptions = getPushSubscriptions();
		List<Product> oneTimeProducts = getOneTimeProducts();

		// Subscriptions appear as one group holding the whole list, including unavailable ones,
		// provided at least one of them is available.
		boolean hasAvailableSubscriptions = false;
		if (!subscriptions.isEmpty()) {
			for (Product p : subscriptions) {
				// Availability reads each product's persisted status.
				if (p.isAvailable()) {
					hasAvailableSubscriptions = true;
					break;
				}
			}
			if (hasAvailableSubscriptions) {
				allProducts.add(new PremiumFeatureList(subscriptions));
			}
		}

		// One-time products are listed individually, and only those that are available.
		if (!oneTimeProducts.isEmpty()) {
			for (Product p : oneTimeProducts) {
				if (p.isAvailable()) {
					allProducts.add(new ComboFeatureItem(p));
				}
			}
		}
		return allProducts;
	}

	public static List<Product> getOneTimeProducts() {
		List<Product> products = new ArrayList<>();
		if (!isProductDisabled(1)) {
			products.add(new CodecG729Product());
		}

		if (!isProductDisabled(2)) {
			products.add(new CodecH264Product());
		}
		if (!isProductDisabled(4)) {
			products.add(new LicenseManager());
		}
		return products;
	}

	public static List<Product> getPushSubscriptions() {
		List<Product> products = new ArrayList<>();
		if (!isProductDisabled(8)) {
			products.add(new RestoreService());
		}
		if (!isProductDisabled(16)) {
			products.add(new YearlySubscriptionProduct());
		}
		return products;
	}

	public static List<Product> getComboSubscriptions() {
		List<Product> products = new ArrayList<>();
		if (!isProductDisabled(32)) {
			products.add(new SkuMatcher());
		}

		if (!isProductDisabled(64)) {
			products.add(new ComboYearlyProduct());
		}
		return products;
	}

	public static ComboYearlyProduct createComboYearly() {
		return new ComboYearlyProduct();
	}

	public static SkuMatcher createComboMonthly() {
		return new SkuMatcher();
	}

	private static boolean isProductDisabled(int featureId) {
		// The value is read on every check, so a configuration change takes effect on the next
		// call.
		int pids = Config.getConfiguration().getInteger(2402);
		// A set bit enables the product. For example, with 5 (binary 101), products 1 and 4 are
		// enabled and product 2 is disabled, so getOneTimeProducts returns two items.
		return (featureId & pids) == 0;
	}
}

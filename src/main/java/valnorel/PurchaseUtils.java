/*
 * Turns cached product data into display strings for the price, the price divided by twelve and
 * the free-trial days. It falls back to resource text when the sku has not been fetched into
 * ProductCache. It also matches skus to products and logs analytics events named after a sku.
 */
package valnorel;

import android.content.Context;

import com.hayo.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PurchaseUtils {

	private PurchaseUtils() {
	}

	/**
	 * Returns the billing-formatted price string when cached, otherwise the fallback resource
	 * text.
	 */
	public static PriceInfo getPriceOrFallback(Context context, String sku, int fallbackResId) {
		ProductCache productCache = ProductCache.getInstance();

		PriceInfo priceInfo;
		try {
			ProductData data = productCache.getProduct(sku);
			priceInfo = new FixedPriceInfo(data.price);
		}
		catch (ProductNotFoundException e) {
			String priceFallback = context.getString(fallbackResId);
			priceInfo = new FixedPriceInfo(priceFallback);
		}
		return priceInfo;
	}

	public static String getTrialDays(Context context, String sku) {
		ProductCache productCache = ProductCache.getInstance();
		// Falls back to the application context when none is given; if that is also null, the
		// default becomes an empty string.
		Context appContext = context != null ? context: ValnorelApp.getContext();
		String trialDays;
		try {
			ProductData data = productCache.getProduct(sku);
			trialDays = parsePeriodToDays(data.freeTrialPeriod);
		}
		catch (ProductNotFoundException e) {
			trialDays = appContext != null ? appContext.getString(R.string.default_trial_period) : "";
		}
		return trialDays;
	}

	/**
	 * Parses a period with years, weeks and days, each with an optional count; months are not
	 * matched. For example, "P1W3D" gives 7 + 3 = "10", "P1Y" gives "365", and "P1M" gives "0".
	 */
	private static String parsePeriodToDays(String subPeriod) {
		Pattern pattern = Pattern.compile("^P((\\d+)Y)?((\\d+)W)?((\\d+)D)?");
		Matcher matcher = pattern.matcher(subPeriod);
		int trialPeriodDays = 0;

		// The pattern is anchored at the start, so the loop body runs at most once.
		while (matcher.find()) {
			if (matcher.group(1) != null && matcher.group(2) != null) {
				trialPeriodDays += (Integer.valueOf(matcher.group(2)) * 365);
			}
			if (matcher.group(3) != null && matcher.group(4) != null) {
				trialPeriodDays += (Integer.valueOf(matcher.group(4)) * 7);
			}
			if (matcher.group(5) != null && matcher.group(6) != null) {
				trialPeriodDays += Integer.valueOf(matcher.group(6));
			}
		}

		return String.valueOf(trialPeriodDays);
	}

	public static PriceInfo getMonthlyPriceOrFallback(Context context, String sku, int fallbackResId) {
		ProductCache productCache = ProductCache.getInstance();

		PriceInfo priceInfo;
		try {
			ProductData data = productCache.getProduct(sku);
			// The micros are divided by 12 as whole numbers before scaling. For example, 23 880
			// 000 micros gives 1 990 000, then 1.99, formatted as "1.99"; 24 000 000 gives "2",
			// because "#.##" drops trailing zeros. No currency symbol is added.
			float price = (data.priceAmountMicros / 12)/1000000f;
			DecimalFormat decimalFormat = new DecimalFormat("#.##");
			String formattedMonthly = decimalFormat.format(price);
			priceInfo = new FixedPriceInfo(formattedMonthly);
		}
		catch (ProductNotFoundException e) {
			String priceFallback = context.getString(fallbackResId);
			priceInfo = new FixedPriceInfo(priceFallback);
		}
		return priceInfo;
	}

	public static boolean skuMatches(String sku, Product product) {
		// This is a substring match, so any sku that contains the product's sku also matches.
		return sku.contains(product.getSku());
	}

	public enum PurchaseState {
		PENDING, RECEIVED, TRIAL, DEFERRED, UNSPECIFIED
	}

	public static void logClick(Context context, Product product) {
		// The event name is the sku plus a suffix, for example "codec_h264_clicked".
		AnalyticsInitializer.logEvent(context, product.getSku() + "_clicked");
	}

	public static void logPurchase(Context context, Product product) {
		AnalyticsInitializer.logEvent(context, product.getSku() + "_purchased");
	}
}

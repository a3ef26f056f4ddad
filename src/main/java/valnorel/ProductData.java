package valnorel;

/**
 * This is where the data from the fetched SkuDetails is stored
 */
public class ProductData {
	/**
	 * Description of the product
	 */
	public String description;
	/**
	 * Title of the product
	 */
	public String title;
	/**
	 * Price of the product
	 */
	public String price;
	/**
	 * Price in millionths of the currency unit: 1,990,000 means 1.99.
	 */
	public long priceAmountMicros;
	/**
	 * currencyCode
	 */
	public String priceCurrencyCode;
	/**
	 * Original JSON of this SKU's details
	 */
	public String originalJson;

	/**
	 * ISO 8601 period such as "P7D"; PurchaseUtils converts it to days.
	 */
	public String freeTrialPeriod;
}

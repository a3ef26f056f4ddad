/*
 * Checked exception raised when ProductCache has no data for a requested sku.
 */
package valnorel;

public class ProductNotFoundException extends Exception {
	public ProductNotFoundException(String s) {
		super(s);
	}
}

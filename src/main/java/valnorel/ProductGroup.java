/*
 * Abstract list item that holds a list of products for subclasses that present them together.
 */
package valnorel;

import java.util.List;

public abstract class ProductGroup implements ProductItem {
	private List<Product> products;

	public ProductGroup(List<Product> products) {
		this.products = products;
	}
}

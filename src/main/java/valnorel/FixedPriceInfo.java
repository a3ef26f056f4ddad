/*
 * Holds a price string fixed at construction and returns it unchanged as the amount.
 */
package valnorel;

public class FixedPriceInfo implements PriceInfo
{
    private String price;

    public FixedPriceInfo(String price) {
        this.price = price;
    }

    @Override public String getAmount() {
        return price;
    }
}

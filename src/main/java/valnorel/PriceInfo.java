package valnorel;

/**
 * Price as a display string, not a number.
 */
public interface PriceInfo
{
    String getAmount();
}

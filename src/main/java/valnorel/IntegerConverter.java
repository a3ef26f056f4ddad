package valnorel;

/**
 * Decimal text to Integer and back; text that is no integer throws PrefException.
 */
public class IntegerConverter {

    public Integer parse(String str) throws PrefException {
        try {
            return Integer.valueOf(ZAssert.checkNotNull(str).trim());
        } catch (NumberFormatException e) {
            throw new PrefException(e);
        }
    }

    public String format(Integer val) throws PrefException {
        return String.valueOf(ZAssert.checkNotNull(val));
    }

}

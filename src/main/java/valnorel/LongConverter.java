package valnorel;

/**
 * Decimal text to Long and back; text that is no integer throws PrefException.
 */
public class LongConverter {

    public Long parse(String str) throws PrefException {
        try {
            return Long.valueOf(ZAssert.checkNotNull(str).trim());
        } catch (NumberFormatException e) {
            throw new PrefException(e);
        }
    }

    public String format(Long val) throws PrefException {
        return String.valueOf(ZAssert.checkNotNull(val));
    }

}

package valnorel;

/**
 * "true" or "false" (any case) to Boolean and back; any other text throws PrefException.
 */
public class BooleanConverter {

    public Boolean parse(String str) throws PrefException {
        String text = ZAssert.checkNotNull(str).trim();
        if ("true".equalsIgnoreCase(text)) {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(text)) {
            return Boolean.FALSE;
        }
        throw new PrefException("not a boolean: " + str);
    }

    public String format(Boolean val) throws PrefException {
        return String.valueOf(ZAssert.checkNotNull(val));
    }

}

package valnorel;

/**
 * Strings are stored as they are; null is refused both ways.
 */
public class StringConverter {

    public String parse(String str) throws PrefException {
        return ZAssert.checkNotNull(str);
    }

    public String format(String val) throws PrefException {
        return ZAssert.checkNotNull(val);
    }

}

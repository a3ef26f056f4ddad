package valnorel;

public final class ZAssert {

    private ZAssert() {
    }

    /**
     * Returns the value, or throws PrefException when it is null.
     */
    public static <T> T checkNotNull(T value) throws PrefException {
        if (value == null) {
            throw new PrefException("null value");
        }
        return value;
    }

}

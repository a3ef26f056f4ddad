package valnorel;

public final class NumberUtils {

    private NumberUtils() {
    }

    /**
     * A SIP address (user@host, also URL-encoded) rather than a phone number.
     */
    public static boolean isUriNumber(String number) {
        return number != null && (number.contains("@") || number.contains("%40"));
    }
}

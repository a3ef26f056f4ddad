package valnorel;

import android.provider.CallLog;

/**
 * Helpers for the numbers of calls.
 */
public final class NumberUtils {

    private NumberUtils() {
    }

    /**
     * A SIP address (user@host, also URL-encoded) rather than a phone number.
     */
    public static boolean isUriNumber(String number) {
        return number != null && (number.contains("@") || number.contains("%40"));
    }

    /**
     * Whether a call's number presentation lets its number be shown (and called back).
     */
    public static boolean isPresentationAllowed(int presentation) {
        return presentation == CallLog.Calls.PRESENTATION_ALLOWED;
    }
}

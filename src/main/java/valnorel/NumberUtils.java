package valnorel;

import android.provider.CallLog;

/**
 * Helpers for the numbers of calls.
 */
public final class NumberUtils {

    private NumberUtils() {
    }

    /**
     * Whether a call's number presentation lets its number be shown (and called back).
     */
    public static boolean isPresentationAllowed(int presentation) {
        return presentation == CallLog.Calls.PRESENTATION_ALLOWED;
    }
}

package valnorel;

import android.os.Build;

/**
 * What the platform offers, by API level.
 */
public final class AudioCapabilities {

    private AudioCapabilities() {
    }

    /**
     * The audio properties the app logs exist from Android 7.0 on.
     */
    public static boolean isAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean supportsNormalizedNumber() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean supportsPresentation() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

}

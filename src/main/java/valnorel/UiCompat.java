package valnorel;

import android.os.Build;

public final class UiCompat {

    private UiCompat() {
    }

    /**
     * Check boxes animate their check from Android 5.0 on.
     */
    public static boolean supportsCheckAnimation() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

}

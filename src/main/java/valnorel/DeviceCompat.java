package valnorel;

import android.os.Build;

public final class DeviceCompat {

    private DeviceCompat() {
    }

    /**
     * Ripple drawables exist from Android 5.0 on.
     */
    public static boolean hasNativeRipple() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}

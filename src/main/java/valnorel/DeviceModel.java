package valnorel;

import android.os.Build;

public final class DeviceModel {

    private DeviceModel() {
    }

    public static boolean isSamsung() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * The devices whose Android 5.x event polling needs the sleep loop: Samsung's.
     */
    public static boolean isAffectedModel() {
        return isSamsung();
    }

}

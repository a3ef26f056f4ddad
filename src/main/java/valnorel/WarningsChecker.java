package valnorel;

import android.content.Context;
import android.os.PowerManager;

/**
 * What may keep calls from arriving: the system's battery optimization of the app.
 */
public final class WarningsChecker {

    private WarningsChecker() {
    }

    public static boolean hasWarnings(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return !powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

}

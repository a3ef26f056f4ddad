package valnorel;

import android.content.Context;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

/**
 * The one-time setup after an install or an update: it is due while the version that last ran
 * differs from the installed one.
 */
public class SetupChecker {

    private static final String KEY = "setup_done_for_version";

    public static boolean shouldRun(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(KEY, -1)
                != installedVersion(context);
    }

    public void run(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(KEY, installedVersion(context)).apply();
    }

    private static long installedVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

}

/*
 * Keeps one setup-complete flag in the default shared preferences, which is set here and never
 * cleared. The premium state is read from the app's license check.
 */
package valnorel;

import android.content.Context;
import android.preference.PreferenceManager;

import com.valnorel.android.phone.ValnorelApp;

/**
 * Whether the user has been through the warnings (setup) once; premium users need not.
 */
public final class SetupHelper {

    private static final String SETUP_COMPLETE = "setup_complete";

    private SetupHelper() {
    }

    public static boolean isPremium(Context context) {
        return ValnorelApp.getInstance().hasValidLicense();
    }

    /**
     * apply writes to disk later, but the in-memory preferences hold true at once, so
     * isSetupComplete sees it right away.
     */
    public static void markSetupComplete() {
        PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getContext()).edit()
                .putBoolean(SETUP_COMPLETE, true).apply();
    }

    public static boolean isSetupComplete() {
        return PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getContext())
                .getBoolean(SETUP_COMPLETE, false);
    }

}

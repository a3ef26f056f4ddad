package valnorel;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * One-time start steps, each remembered in the preferences: the migration of settings from an
 * earlier version, and the first start's initialization.
 */
public class StartupChecks {

    private static final String MIGRATED = "startup_migrated";
    private static final String INITIALIZED = "startup_initialized";

    public boolean isMigrated(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(MIGRATED, false);
    }

    /**
     * This version keeps the earlier versions' settings as they are.
     */
    public void migrate(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(MIGRATED, true).apply();
    }

    public boolean isInitialized(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(INITIALIZED, false);
    }

    public void initialize(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(INITIALIZED, true).apply();
    }

}

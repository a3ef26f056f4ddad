package valnorel;

import com.hayo.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

/**
 * The enable-push setting of the connectivity preferences.
 */
public final class PushPreferences {

    private PushPreferences() {
    }

    /**
     * Disabling unregisters push before the setting is stored, as the connectivity screen does.
     */
    public static void setDisabled(boolean disabled) {
        ValnorelApp app = ValnorelApp.getInstance();
        if (disabled) {
            app.getPushManager().unregisterPush();
        }
        app.getPrefs().edit().putBoolean(app.getString(R.string.preference_key_enable_push), !disabled).apply();
    }
}

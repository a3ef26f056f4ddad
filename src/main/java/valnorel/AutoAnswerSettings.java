package valnorel;

import android.preference.PreferenceManager;

import com.valnorel.android.phone.ValnorelApp;

/**
 * The auto-answer settings (CallsPrefDefaultsIds). Unless the branding keeps them after a
 * restart (703), they return to the branding's defaults when the app quits.
 */
public final class AutoAnswerSettings {

    private AutoAnswerSettings() {
    }

    public static void initAutoAnswerDefaults() {
        Configuration configuration = Config.getConfiguration();
        if (configuration.getBoolean(703)) {
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getContext()).edit()
                .putBoolean("auto_answer_incoming_calls", configuration.getBoolean(701))
                .putBoolean("instant_auto_answer", configuration.getBoolean(702))
                .putString("answer_after", configuration.getString(704))
                .apply();
    }

}

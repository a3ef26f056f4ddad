/*
 * First-run startup step. If the default-country flag is not yet set, it stores a country ISO code
 * as the number-rewriting country list and sets the flag, so later runs skip the work. The code
 * comes from the SIM, or from configuration when there is no usable SIM.
 */
package valnorel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.hayo.android.app.R;

public class DefaultCountryTask implements StartupTask {

    @Override
    public void trigger(Activity activity) throws StartupException {
        if (StateChecks.isActiveState()) {
            Logger.log("DefaultCountryPicker", " - onReceive");
        }
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
        // The same key that is written back as true below. Once it is set, this branch never runs
        // again.
        String countryKey = activity.getText(R.string.pref_key_default_country).toString();
        boolean countrySet = settings.getBoolean(countryKey, false);
        if (!countrySet) {
            SharedPreferences.Editor editor = settings.edit();
            String iso = getDefaultCountry(activity);
            editor.putBoolean(activity.getString(R.string.pref_key_default_country), true);
            editor.putString(activity.getString(R.string.pref_key_number_rewriting_countries_list), iso);
            // commit writes synchronously on the calling thread, so the flag is stored before the
            // next startup task runs.
            editor.commit();
        }
    }

    private String getDefaultCountry(Context context) {
        String countryIso;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = tm.getSimState();
        // An absent or unknown SIM falls back to configuration value 215. Any other SIM state
        // reads the SIM's country code; for example, a ready SIM gives its own country's ISO code.
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
            case TelephonyManager.SIM_STATE_UNKNOWN:
                countryIso = Config.getConfiguration().getString(215);
                break;
            default:
                countryIso = tm.getSimCountryIso();
                break;
        }
        return countryIso;
    }
}

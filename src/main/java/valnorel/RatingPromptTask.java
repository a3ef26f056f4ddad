package valnorel;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Asks for a rating (when the branding allows it, 1604) from the fifth start on, unless the user
 * rated or declined; after "later" it asks again three days on.
 */
public class RatingPromptTask implements StartupTask {

    private static final long LATER_DELAY = 3L * 24 * 60 * 60 * 1000;

    @Override
    public void trigger(Activity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        int launches = prefs.getInt("launchcount", 0) + 1;
        prefs.edit().putInt("launchcount", launches).apply();
        AppCompatActivity appCompatActivity = AccountUtils.getAppCompatActivity(activity);
        if (!Config.getConfiguration().getBoolean(1604) || appCompatActivity == null
                || prefs.getBoolean("dontshowagain", false)) {
            return;
        }
        boolean due = prefs.getBoolean("laterPressed", false)
                ? System.currentTimeMillis() - prefs.getLong("timelaterinitalized", 0) >= LATER_DELAY
                : launches >= 5;
        if (due) {
            new RatingDialogController(activity, prefs.edit()).showDialog(appCompatActivity.getSupportFragmentManager());
        }
    }

}

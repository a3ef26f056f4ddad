/*
 * Startup step that shows a changelog dialog at most once per app version code. It remembers the
 * last version it was shown for in the default shared preferences.
 */
package valnorel;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.hayo.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

/**
 * After an update, shows what is new once (when the branding asks for it, 1601).
 */
public class ChangelogTask implements StartupTask {

    private static final String SHOWN_FOR_VERSION = "changelog_shown_for_version";

    @Override
    public void trigger(Activity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        int version = ValnorelApp.getInstance().versionCode;
        AppCompatActivity appCompatActivity = AccountUtils.getAppCompatActivity(activity);
        // Skipped when config flag 1601 is off or the activity yields no AppCompatActivity. The
        // version is then not recorded, so a later launch can still show the dialog. The -1
        // default means a fresh install also counts as a new version.
        if (!Config.getConfiguration().getBoolean(1601) || appCompatActivity == null
                || prefs.getInt(SHOWN_FOR_VERSION, -1) == version) {
            return;
        }
        prefs.edit().putInt(SHOWN_FOR_VERSION, version).apply();
        BaseDialogController changelog = new BaseDialogController("ChangelogDialog");
        changelog.getDialogData().setTitle(activity.getString(R.string.changelog_title))
                .setMessage(activity.getString(R.string.changelog_text));
        changelog.showDialog(appCompatActivity.getSupportFragmentManager());
    }

}

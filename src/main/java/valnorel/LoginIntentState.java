/*
 * Records how the login screen was opened, using Intent extras and stored preference flags. The
 * constructor reads the extras. saveState writes the flags to the app preferences so the origin
 * survives a pause, and clearSavedState removes those keys from the default shared preferences.
 */
package valnorel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valnorel.android.phone.ValnorelApp;

public class LoginIntentState
{
    private final Context context;
    private final boolean startedFromNavigationDrawer;
    private final boolean showBackNavigation;
    private final SharedPreferences preferences;

    private final boolean startedFromAccountsList;

    public LoginIntentState(Context context, Intent intent)
    {
        this.context = context;
        this.showBackNavigation = intent.getBooleanExtra("extra_show_back_navigation", false);
        // Each extra defaults to false when the Intent does not carry it.
        this.startedFromAccountsList = intent.getBooleanExtra("extra_started_from_accounts_list", false);
        this.startedFromNavigationDrawer = readStartedFromNavigationDrawer(intent);

        // Default preferences, used only by clearSavedState.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean isShowBackNavigation()
    {
        return showBackNavigation;
    }

    private boolean readStartedFromNavigationDrawer(Intent intent)
    {
        // True if the extra is set or an earlier saveState stored the flag, so a relaunch without
        // the extra still remembers the drawer origin.
        return intent.getBooleanExtra("extra_started_from_navigation_drawer", false) ||
                ValnorelApp.getInstance().getPrefs().getBoolean("login_started_from_navigation_drawer", false);
    }

    public void clearSavedState()
    {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.remove("login_paused");
        editor.remove("login_started_from_accounts_list");
        editor.remove("login_started_from_navigation_drawer");
        editor.apply();
    }

    // Stores the login state only when back navigation is shown; commits in every case.
    public void saveState()
    {
        final SharedPreferences.Editor editor = ValnorelApp.getInstance().getPrefs().edit();
        if(isShowBackNavigation())
        {
            editor.putBoolean("login_paused", true);
            editor.putBoolean("login_started_from_accounts_list", startedFromAccountsList);
            editor.putBoolean("login_started_from_navigation_drawer", startedFromNavigationDrawer);
        }
        // commit() writes synchronously, so the flags are persisted before saveState returns,
        // unlike the apply() in clearSavedState.
        editor.commit();
    }
}

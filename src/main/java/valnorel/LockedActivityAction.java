/*
 * Opens the premium screen when the clicked preference is locked; the context is cast, so it must
 * be an Activity.
 */
package valnorel;

import android.app.Activity;
import android.content.Context;

import androidx.preference.Preference;

public class LockedActivityAction extends PreferenceAction {
    @Override
    public void handleClick(Context context, Preference pref) {
        if (isLocked(pref)) {
            IconLoader.showPremiumScreen((Activity)context);
        }
    }
}

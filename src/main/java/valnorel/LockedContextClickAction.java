/*
 * Shows premium info through the given Context when the clicked preference is locked; otherwise
 * the click is ignored.
 */
package valnorel;

import android.content.Context;

import androidx.preference.Preference;

public class LockedContextClickAction extends PreferenceAction {
    @Override
    public void handleClick(Context context, Preference pref) {
        if (isLocked(pref)) {
            IconLoader.showPremiumInfo(context);
        }
    }
}

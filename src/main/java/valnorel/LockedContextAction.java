/*
 * Shows premium info through any Context when the clicked preference is locked; unlocked clicks do
 * nothing.
 */
package valnorel;

import android.content.Context;

import androidx.preference.Preference;

class LockedContextAction extends PreferenceAction {
    @Override
    public void handleClick(Context context, Preference pref) {
        if (isLocked(pref)) {
            IconLoader.showPremiumInfo(context);
        }
    }
}

/*
 * Returns a new PreventUsePreference for every preference passed in.
 */
package valnorel;

import androidx.preference.Preference;

public final class PreferenceActionFactory {
    public static PreferenceAction createAction(Preference pref) {
        return new PreventUsePreference();
    }
}

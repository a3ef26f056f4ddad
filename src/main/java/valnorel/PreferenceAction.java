/*
 * Base for what a preference click does, plus shared binding of a row's lock icon and checkbox
 * from LockPolicy.
 */
package valnorel;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.preference.Preference;

import com.hayo.android.app.R;
import com.valnorel.android.preferences.api.CheckBoxPreferenceWrapper;

public abstract class PreferenceAction {
    public abstract void handleClick(Context context, Preference pref);
    public void bindLockState(View v, final Preference pref) {
        ImageView lockView = v.findViewById(R.id.premium_lock);

        if (lockView != null) {
            if (isLocked(pref)) {
                lockView.setVisibility(View.VISIBLE);
                // A change listener that returns false makes the Preference discard the new value,
                // so a locked setting cannot be changed.
                pref.setOnPreferenceChangeListener((preference, newValue) -> rejectChange(preference, newValue));
            } else {
                lockView.setVisibility(View.GONE);
            }
        }
        CheckBox box = (CheckBox) v.findViewById(android.R.id.checkbox);
        if (box != null) {
            if (isLocked(pref)) {
                box.setVisibility(View.GONE);
            } else {
                box.setVisibility(View.VISIBLE);
                // Unlocked rows with a checkbox send its clicks to the preference, which must then
                // be a CheckBoxPreferenceWrapper or the cast throws ClassCastException.
                box.setOnClickListener((CheckBoxPreferenceWrapper)pref);
            }
        }
        v.invalidate();
    }

    private static boolean rejectChange(Preference preference, Object newValue) {
        return false;
    }

    boolean isLocked(Preference pref) {
        return LockPolicy.isLocked(pref);
    }

}

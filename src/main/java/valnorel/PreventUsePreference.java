/*
 * Preference click handler that shows the prevent-use toast only when boolean config key 2819 is
 * true; FeatureGate reads the same key for failure warnings.
 */
package valnorel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.preference.Preference;

public class PreventUsePreference extends PreferenceAction {

    @Override
    public void handleClick(@NonNull final Context context, @NonNull final Preference preference) {
        boolean isEnabled = Config.getConfiguration().getBoolean(2819);
        if (isEnabled) {
            PreventUseNotifier.showPreventUseMessage();
        }
    }

}

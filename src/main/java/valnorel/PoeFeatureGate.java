/*
 * Feature gate on config key 2821. When the gate is enabled, it notifies the push manager once, on
 * a background thread, guarded by the "poe" preference.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

public class PoeFeatureGate extends FeatureGate {

    @Override
    protected boolean isFlagEnabled() {
        return Config.getConfiguration().getBoolean(2821);
    }

    public void enable() {
        if (!isEnabled()) {
            return;
        }

        boolean wasEnabled = false;
        try {
            final BooleanPreferenceValue prefValue = new BooleanPreferenceValue(
                    ValnorelApp.getInstance().getPrefs(),
                    "poe"
            );
            // A PrefException leaves this false, so the preference is treated as unset.
            wasEnabled = prefValue.getValue(false);
        } catch (PrefException e) {
            //no-op
        }

        final AccountRegistry accounts = AccountRegistry.getInstance();
        // Nothing happens without at least one account. The preference is set before the thread
        // starts, so a later call skips this block; if setting it fails, a later call runs it
        // again.
        if (!wasEnabled && accounts.size() > 0) {
            markPoeSeen();
            final Runnable runnable = () -> runBackgroundTask();
            new Thread(runnable).start();
        }
    }

    private static void runBackgroundTask() {
        ValnorelApp.getInstance().getPushManager().onPoeEnabled();
    }

    private void markPoeSeen() {
        try {
            final BooleanPreferenceValue prefValue = new BooleanPreferenceValue(
                    ValnorelApp.getInstance().getPrefs(),
                    "poe"
            );
            prefValue.setValue(true);
        } catch (PrefException e) {
            //no-op
        }
    }

}

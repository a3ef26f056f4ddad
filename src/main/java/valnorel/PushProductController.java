/*
 * Push toggle. Activation with true refreshes the push registration on a new background thread,
 * and deactivation with true disables push unless either pro flag is set. finished only logs.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

public class PushProductController implements PushTask.FinishListener, StatusToggle {
    @Override
    public void setActive(boolean z) {
        if (z) {
            // Runs off the calling thread; a false argument does nothing.
            new Thread(() -> cancelSubscription()).start();
        }
    }

    private static void cancelSubscription() {
        ValnorelApp.getInstance().getPushManager().refreshPushRegistration();
    }

    @Override
    public void setInactive(boolean z) {
        // For example, z true with both flags false disables push, while z false or either flag
        // true leaves it unchanged.
        if (!(!z || FeatureFlags.isProFeatureJ() || FeatureFlags.isProFeatureI())) {
            PushPreferences.setDisabled(true);
        }
    }

    @Override
    public void finished() {
        Logger.log("PushProductController", "Push disabled. Reason - Subscription canceled or expired");
    }
}

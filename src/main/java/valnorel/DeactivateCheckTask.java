/*
 * Startup step that runs only when the start reason is APP_START. It then asks the app's state
 * tracker whether to deactivate and, if so, opens the deactivation screen.
 */
package valnorel;

import android.app.Activity;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.DeactivateApplicationActivity;

public class DeactivateCheckTask implements StartupTask {

    @Override
    public void trigger(Activity activity) throws StartupException {

        ProvisioningEvent startReason = ConfigItemFactory.getStartReason();
        if (startReason != ProvisioningEvent.APP_START) {
            return;
        }

        ValnorelApp app = ValnorelApp.getInstance();
        AppStateTracker appStateTracker = app.getAppStateTracker();

        if (appStateTracker.shouldDeactivate()) {
            DeactivateApplicationActivity.start(activity);
        }
    }
}

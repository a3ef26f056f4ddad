/*
 * Startup step that unregisters every receiver in the app's receiver registry.
 */
package valnorel;

import android.app.Activity;

import com.valnorel.android.phone.ValnorelApp;

public class ShutdownStartupTask implements StartupTask {

    @Override
    public void trigger(Activity activity) {
        ValnorelApp.getInstance().receiverRegistry.unregisterAll();
    }
}

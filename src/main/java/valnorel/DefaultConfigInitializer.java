package valnorel;

import android.content.Context;

import com.valnorel.android.phone.ValnorelApp;

/**
 * Runs when the common (branding) configuration has been applied: the app's initialization,
 * which needs it, follows. When loading finishes inside ValnorelApp.onCreate (branding skipped)
 * the connection monitor doesn't exist yet, and onCreate itself initializes the app once it does.
 */
class DefaultConfigInitializer implements ConfigInitializer {

    @Override
    public void configure(Configuration configuration, Context context) {
        ValnorelApp app = ValnorelApp.getInstance();
        if (app.connectionMonitor != null) {
            app.initializeApp();
        }
    }

}

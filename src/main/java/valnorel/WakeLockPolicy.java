package valnorel;

import com.hayo.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

/**
 * The registration wake lock is needed only while the app runs in the background.
 */
final class WakeLockPolicy {

    private WakeLockPolicy() {
    }

    static boolean isRequired() {
        ValnorelApp app = ValnorelApp.getInstance();
        return app.getPrefs().getBoolean(app.getString(R.string.pref_key_run_in_background), true);
    }

}

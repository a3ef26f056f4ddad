package valnorel;

import android.app.Activity;

import com.valnorel.android.phone.ValnorelApp;

/**
 * Saves connectivity settings that changed push or its proxy: push registration follows the
 * setting (a token registers again, or push is unregistered) before the accounts register again.
 */
public class SavePushPreferencesTask extends SavePreferencesTask {

    private final boolean proxyEnabled;
    private final boolean pushEnabled;

    public SavePushPreferencesTask(Activity activity, Listener listener, boolean proxyEnabled, boolean pushEnabled) {
        super(activity, listener);
        this.proxyEnabled = proxyEnabled;
        this.pushEnabled = pushEnabled;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (StateChecks.isActiveState()) {
            Logger.log("SavePushPreferencesTask", "push " + pushEnabled + ", proxy " + proxyEnabled);
        }
        PushPreferences.setDisabled(!pushEnabled);
        if (pushEnabled) {
            ValnorelApp.getInstance().getPushManager().refreshPushRegistration();
        }
        return super.doInBackground(voids);
    }
}

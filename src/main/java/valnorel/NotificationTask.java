/*
 * Startup task that shows the missing-push-token dialog through the activity's support fragment
 * manager when the push-token prompt condition holds for the default preferences.
 */
package valnorel;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Tells the user when push notifications can't work because no push token arrived.
 */
public class NotificationTask implements StartupTask {

    @Override
    public void trigger(Activity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // A null result skips the dialog, because the dialog needs a support fragment manager.
        AppCompatActivity appCompatActivity = AccountUtils.getAppCompatActivity(activity);
        if (appCompatActivity != null && PushTokenPromptKt.shouldShowPushTokenPrompt(prefs)) {
            new MissingPushTokenDialogController(activity.getResources())
                    .showDialog(appCompatActivity.getSupportFragmentManager());
        }
    }

}

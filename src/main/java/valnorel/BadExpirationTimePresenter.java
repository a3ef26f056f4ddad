/*
 * Shows an OK dialog reporting an invalid expiration time, with the message filled from the host
 * name, expiration time and metric extras of the given intent.
 */
package valnorel;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.hayo.android.app.R;

public class BadExpirationTimePresenter {

    private AppCompatActivity activity;
    private Intent intent;

    public BadExpirationTimePresenter(Activity activity, Intent intent) {
        this.activity = AccountUtils.getAppCompatActivity(activity);
        this.intent = intent;
    }

    public void showBadExpirationDialog() {
        // The fragment tag is the guard: if a fragment with this tag is already attached, the call
        // returns without showing another dialog, so repeated triggers do not stack.
        if (activity.getSupportFragmentManager().findFragmentByTag("BadExpirationTimeFragment") != null) {
            return;
        }

        DialogController dialog = new BaseDialogController("BadExpirationTimeFragment");
        dialog.getDialogData()
                .setMessage(buildExpirationMessage())
                .setPositiveText(activity.getString(R.string.ok));

        dialog.showDialog(activity.getSupportFragmentManager());
    }

    private String buildExpirationMessage() {
        String hostName = intent.getStringExtra("HOST_NAME");
        String expirationTime = intent.getStringExtra("EXPIRATION_TIME");
        String metric = intent.getStringExtra("METRIC");

        return activity.getString(R.string.bad_expiration_time, hostName, expirationTime, metric);
    }
}

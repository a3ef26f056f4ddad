/*
 * Startup step that may end the app. It clears the current provisioning session's order, then
 * compares two boolean config keys (2816 and 2817) with the session state. When one of them
 * matches, it shows a non-cancelable dialog, and both of its buttons close the activity and quit
 * the app. The depleted-prepaid case is checked first, so each call shows at most one dialog.
 */
package valnorel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.hayo.android.app.R;

public class ActivationExitTrigger implements StartupTask {

    @Override
    public void trigger(@NonNull final Activity activity) throws StartupException {
        final boolean ignoreDepletedPrepaid = Config.getConfiguration()
                .getBoolean(2816);
        final boolean ignoreFailedNotifier = Config.getConfiguration()
                .getBoolean(2817);
        final ProvisioningSession session = SessionManager.getSession();
        // Runs before either check, so the order is reset even when no dialog follows.
        session.resetOrder();
        if (session.hasNoPrepaidCertificates() && ignoreDepletedPrepaid) {
            final String message = getMessage(activity, R.string.message_exit_on_depleted);
            showExitDialog(activity, message);
        } else if (session.isFailure() && ignoreFailedNotifier) {
            final String message = getMessage(activity, R.string.message_exit_on_failure);
            showExitDialog(activity, message);
        }
    }

    private String getMessage(@NonNull final Context context, @StringRes final int messageId) {
        // The value of config key 1006 fills the string resource's format argument.
        final String productName = Config.getConfiguration().getString(1006);
        return context.getString(messageId, productName);
    }

    private void showExitDialog(@NonNull final Activity activity, final String message) {
        final AppCompatActivity appCompatActivity = AccountUtils.getAppCompatActivity(activity);
        // With no AppCompatActivity available, nothing is shown and trigger returns normally, so
        // the app keeps running.
        if (appCompatActivity == null) {
            Logger.log("ActivationExit", "context is null");
            return;
        }
        final FragmentManager fragmentManager = appCompatActivity.getSupportFragmentManager();

        final BaseDialogController dialogController = new BaseDialogController("ActivationExit") {

            @Override
            public void onPositiveClick(View v, Dialog dialog) {
                super.onPositiveClick(v, dialog);
                finishApp(activity);
            }

            @Override
            public void onNegativeClick(View v, Dialog dialog) {
                super.onNegativeClick(v, dialog);
                finishApp(activity);
            }
        };

        // The dialog cannot be dismissed without a button, and each button ends the app.
        dialogController.setCancelable(false);
        dialogController.getDialogData().setMessage(message);
        dialogController.showDialog(fragmentManager);
    }

    private void finishApp(final Activity activity) {
        activity.finish();
        PhoneUtils.quitValnorel();
    }

}

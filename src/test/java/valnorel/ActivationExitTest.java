/*
 * Checks that a failed activation result, with config key 2817 set to "true", makes the main
 * screen show the ActivationExit dialog. The dialog's message must embed config value 1006, and
 * its positive button must finish the activity and stop the app.
 */
package valnorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.hayo.android.app.R;
import com.valnorel.android.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The dialog quits the app, so it has a JVM of its own (the app's statics hold the first app).
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationExitTest {

    @Test
    public void refusedActivationShowsTheExitDialogAndQuits() {
        shadowOf(Looper.getMainLooper()).idle();
        Config.getConfiguration().putString(2817, "true");
        // The session records the failed result before MainActivity exists; the dialog is looked
        // up only after setup and an idle pass.
        SessionManager.getSession().onResult(CallInfo.FAILED, "Incorrect username or password", "");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("ActivationExit")).getDialog();
        TextView message = dialog.findViewById(R.id.message);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.message_exit_on_failure,
                Config.getConfiguration().getString(1006)), message.getText().toString());

        // Pressing the positive button quits; the idle pass runs the queued work before the
        // finishing and running checks.
        dialog.findViewById(R.id.posButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertFalse(PhoneUtils.isValnorelRunning());
    }
}

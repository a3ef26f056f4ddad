/*
 * Launches MainActivity with settings 1801 and 1802 written so that it shows the expire notice. It
 * checks the message, that Back leaves the notice up, and that the notice's button closes it and
 * marks the app as not running.
 */
package valnorel;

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

/**
 * The notice quits the app, so it has a JVM of its own (the app's statics hold the first app).
 */
@RunWith(RobolectricTestRunner.class)
public class ExpireDialogTest {

    @Test
    public void expiredVersionShowsTheNoticeAndQuits() {
        shadowOf(Looper.getMainLooper()).idle();
        // Written after start-up work has run but before the activity is built, so the activity's
        // creation reads them.
        Config.getConfiguration().putString(1801, "true");
        Config.getConfiguration().putString(1802, "20000101");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("ValnorelExpireDialogFragment")).getDialog();
        TextView message = dialog.findViewById(R.id.valnorel_expire_msg);
        assertTrue(message.getText().toString().contains(PhoneUtils.getFormattedBuildDate()));
        // Back does not dismiss the notice; only its button does.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.valnorel_expire_dilaog_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(PhoneUtils.isValnorelRunning());
    }
}

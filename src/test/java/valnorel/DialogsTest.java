/*
 * Launches MainActivity under Robolectric and drives its dialog fragments, found by tag. It covers
 * the About and Translate drawer entries, the rating prompt governed by a launch count and stored
 * answers, and the missing push token notice. It also covers ZRTP confirmation reported back on a
 * PhoneEvent and an extension input whose OK button follows the typed text. Every launch and click
 * is followed by idling the main looper, so fragment transactions and click listeners have run
 * before the assertions. shown returns null for an absent, unbuilt or dismissed dialog, which lets
 * tests assert that a dialog did not come back.
 */
package valnorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.hayo.android.app.R;
import com.valnorel.android.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity launch() {
        // setup() takes the activity through create, start and resume; the idle then runs the
        // main-looper tasks queued during those steps, such as fragment commits.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static Dialog shown(MainActivity activity, String tag) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Null unless the fragment exists, has built its dialog, and that dialog is showing.
        return fragment == null || fragment.getDialog() == null || !fragment.getDialog().isShowing()
                ? null : fragment.getDialog();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void tapDrawer(MainActivity activity, String label) {
        ListView items = activity.findViewById(R.id.drawer_items);
        for (int i = 0; i < items.getCount(); i++) {
            // Rows are maps whose "configTextItemId" holds the label. Every matching row is
            // clicked, and a missing label clicks nothing without failing.
            if (label.equals(((Map<String, String>) items.getItemAtPosition(i)).get("configTextItemId"))) {
                items.performItemClick(null, i, i);
            }
        }
        idle();
    }

    @Test
    public void aboutShowsTheVersion() {
        MainActivity activity = launch();
        tapDrawer(activity, "About");
        assertTrue(text(shown(activity, "AboutDialog"), R.id.message).startsWith("Valnorel version 1.0\n"));
    }

    @Test
    public void translateShowsItsTextsAndEachButtonActsOnce() {
        MainActivity activity = launch();
        tapDrawer(activity, "Translate");
        // The Translate dialog is added with an empty tag, so it is looked up by "".
        Dialog dialog = shown(activity, "");
        assertEquals(app.getString(R.string.config_label_translate), text(dialog, R.id.alertTitle));
        assertEquals(app.getString(R.string.translation_dialog_text), text(dialog, R.id.message));
        assertEquals(app.getString(R.string.translation_dialog_no), text(dialog, R.id.negButton));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.negButton).getVisibility());
        // Clears earlier starts so the checks below see only what the positive button launched.
        shadowOf(activity).clearNextStartedActivities();

        click(dialog, R.id.posButton);
        assertFalse(dialog.isShowing());
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://translate.example", link.getDataString());
        // A second poll returning null shows the button started exactly one activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        tapDrawer(activity, "Translate");
        dialog = shown(activity, "");
        // The negative button dismisses without starting anything.
        click(dialog, R.id.negButton);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void ratingAnsweredNeverIsNotAskedAgain() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // With launch count 4 stored, the next launch shows the prompt; commit writes
        // synchronously before the activity reads it.
        prefs.edit().putInt("launchcount", 4).commit();
        MainActivity activity = launch();
        Dialog dialog = shown(activity, "WouldYouLikeToRateDialogFragment");
        assertEquals(app.getString(R.string.leave_recomendation), text(dialog, R.id.alertTitle));

        click(dialog, R.id.rating_button_no);
        assertFalse(dialog.isShowing());
        // Answering no sets "dontshowagain" but not "laterPressed", and the following launch shows
        // no prompt.
        assertTrue(prefs.getBoolean("dontshowagain", false));
        assertFalse(prefs.getBoolean("laterPressed", false));
        assertNull(shown(launch(), "WouldYouLikeToRateDialogFragment"));
    }

    @Test
    public void ratingLaterAsksAgainThreeDaysOn() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putInt("launchcount", 4).commit();
        // The later button sets "laterPressed", after which an immediate relaunch shows no prompt.
        click(shown(launch(), "WouldYouLikeToRateDialogFragment"), R.id.rating_button_yes_but_no);
        assertTrue(prefs.getBoolean("laterPressed", false));
        assertNull(shown(launch(), "WouldYouLikeToRateDialogFragment"));

        // Moving the later time back three days (3 × 24 × 60 × 60 × 1000 = 259,200,000 ms) is
        // enough for the next launch to ask again.
        prefs.edit().putLong("timelaterinitalized", System.currentTimeMillis() - 3L * 24 * 60 * 60 * 1000).commit();
        assertTrue(shown(launch(), "WouldYouLikeToRateDialogFragment") != null);
    }

    @Test
    public void missingPushTokenIsToldUntilAnswered() {
        MainActivity activity = launch();
        // Shown on the first launch; after OK, the next launch does not show it again.
        Dialog dialog = shown(activity, "MissingPushTokenDialogController");
        assertEquals(app.getString(R.string.dialog_title_invalid_push_token), text(dialog, R.id.alertTitle));
        click(dialog, R.id.posButton);
        assertFalse(dialog.isShowing());
        assertNull(shown(launch(), "MissingPushTokenDialogController"));
    }

    @Test
    public void zrtpConfirmAnswersTheEngine() {
        MainActivity activity = launch();
        FragmentManager fragments = activity.getSupportFragmentManager();
        PhoneEvent call = new PhoneEvent("1");
        // The controller shows a fragment for this call. Clicking positive sets the call's ZRTP
        // answer to TRUE and dismisses the dialog.
        new ZrtpConfirmDialogController(call, activity, "ZRTP").showDialog(fragments);
        idle();
        Dialog dialog = shown(activity, "ZrtpConfirmDialogFragment");
        assertEquals(app.getString(R.string.zrtp_dialog_msg, "ZRTP"), text(dialog, R.id.message));
        click(dialog, R.id.posButton);
        assertEquals(Boolean.TRUE, call.getZrtpAccepted());
        assertFalse(dialog.isShowing());

        PhoneEvent second = new PhoneEvent("2");
        new ZrtpConfirmDialogController(second, activity, "ZRTP").showDialog(fragments);
        idle();
        // The negative answer stores FALSE on the second call and leaves no showing dialog under
        // the tag.
        click(shown(activity, "ZrtpConfirmDialogFragment"), R.id.negButton);
        assertEquals(Boolean.FALSE, second.getZrtpAccepted());
        assertNull(shown(activity, "ZrtpConfirmDialogFragment"));
    }

    @Test
    public void extensionInputEnablesOkOnlyWithText() {
        MainActivity activity = launch();
        // An anonymous controller supplies ExtensionInputDialog; the layout id is set before
        // showDialog is called.
        BaseDialogController controller = new BaseDialogController("Extension") {
            @Override
            public GenericCustomDialog createDialog(Context context) {
                return new ExtensionInputDialog(context);
            }
        };
        controller.setLayoutId(R.layout.voicemail_extension_input);
        controller.showDialog(activity.getSupportFragmentManager());
        idle();
        Dialog dialog = shown(activity, "Extension");
        Button ok = dialog.findViewById(R.id.posButton);
        EditText extension = dialog.findViewById(R.id.voicemail_extension_edittext);
        // OK follows the field's content: disabled while empty, enabled for "12", and disabled
        // again once cleared.
        assertFalse(ok.isEnabled());
        extension.setText("12");
        assertTrue(ok.isEnabled());
        extension.setText("");
        assertFalse(ok.isEnabled());
    }
}

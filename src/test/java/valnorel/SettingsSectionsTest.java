/*
 * Robolectric tests that drive single settings screens the way a user would: opening a section,
 * clicking a preference, filling its dialog or the activity it starts, and checking what lands in
 * the default shared preferences, a toast or the next started activity. They reuse the open,
 * section, fragment and awaitFinish helpers from SettingsTest. Every dialog or click step is
 * followed by idling the main looper so the asserts see its effects.
 */
package valnorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static valnorel.SettingsTest.awaitFinish;
import static valnorel.SettingsTest.fragment;
import static valnorel.SettingsTest.open;
import static valnorel.SettingsTest.section;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hayo.android.app.R;
import com.valnorel.android.billing.v3.ui.PremiumFeaturesActivity;
import com.valnorel.android.contacts.account.AccountFilterActivity;
import com.valnorel.android.contacts.account.ContactListFilter;
import com.valnorel.android.preferences.ValnorelPreferenceActivityContainer;
import com.valnorel.android.ui.ThemesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The connectivity, contacts, customize and XML sections: their changes are stored, a bad port is
 * reset, a preference dialog writes its value and a premium-locked preference refuses a change.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsSectionsTest {

    /**
     * The app's default shared preferences, the store these tests read to check what each screen
     * wrote.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Runs anything already posted to the main thread before a test starts.
        shadowOf(Looper.getMainLooper()).idle();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /**
     * Fills a text preference's dialog as a user would: click, idle so the dialog is showing, type
     * into the standard edit field, press OK, then idle again so whatever the click posted has run
     * before the caller asserts.
     */
    private static void enter(Preference preference, String value) {
        preference.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(value);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void portsAreEditedInTheirDialogAndABadOneIsResetBeforeSaving() throws Exception {
        ValnorelPreferenceActivityContainer activity = open(section(103));
        ConnectivityPreferencesFragment connectivity = fragment(activity);
        // Clicking the listening-ports entry swaps the fragment's screen to that nested screen, so
        // the next lookup finds the SIP port there.
        connectivity.findPreference(text(R.string.pref_key_listening_ports)).performClick();
        assertEquals(text(R.string.pref_key_listening_ports), connectivity.getPreferenceScreen().getKey());
        EditTextPreference sipPort = connectivity.findPreference(text(R.string.pref_key_sip_port));

        enter(sipPort, "5070");
        assertEquals("5070", prefs.getString(text(R.string.pref_key_sip_port), null));
        // A value past the maximum is not kept: the test expects the stored port to become 5060
        // and the maximum-port toast to show.
        enter(sipPort, "70000");
        assertEquals("5060", prefs.getString(text(R.string.pref_key_sip_port), null));
        assertEquals(text(R.string.toast_max_port_number), ShadowToast.getTextOfLatestToast());
        // A value that is not a whole number, such as 50.6, also ends as 5060, this time with the
        // minimum-port toast.
        enter(sipPort, "50.6");
        assertEquals("5060", prefs.getString(text(R.string.pref_key_sip_port), null));
        assertEquals(text(R.string.toast_min_port_number), ShadowToast.getTextOfLatestToast());

        // The first back only leaves the nested ports screen; the second closes the section, and
        // awaitFinish waits for the save task to finish it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        awaitFinish(activity);
    }

    @Test
    public void theSpeakerGainDialogStoresTheGainUnderItsKey() {
        PreferenceFragmentCompat audio = fragment(open(section(102)));
        audio.findPreference(text(R.string.pref_key_speaker_gain)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seekbar)).setProgress(25);
        dialog.findViewById(R.id.positive).performClick();
        assertEquals(5, prefs.getInt("speaker_g\u0430in", 0));
        assertEquals("5 dB", audio.findPreference(text(R.string.pref_key_speaker_gain)).getSummary().toString());
    }

    @Test
    public void aLockedPreferenceRefusesTheChangeAndOffersTheStore() {
        Config.getConfiguration().putString(2822, "false");
        ValnorelPreferenceActivityContainer activity = open(section(108));
        PreferenceFragmentCompat calls = fragment(activity);
        // The list has no size in a test, so it is measured and laid out at 480 by 800; without
        // that, no view holders exist and findViewHolderForAdapterPosition returns null.
        RecyclerView list = calls.getListView();
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Clicking the first row is expected to leave the auto-answer box unchecked, store nothing
        // true and start the premium features screen instead.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        CheckBoxPreference autoAnswer = calls.findPreference(text(R.string.pref_key_auto_answer_incoming_calls));
        assertFalse(autoAnswer.isChecked());
        assertFalse(prefs.getBoolean(text(R.string.pref_key_auto_answer_incoming_calls), false));
        assertEquals(PremiumFeaturesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ValnorelPreferenceActivityContainer customize = open(section(17));
        RecyclerView rows = ((PreferenceFragmentCompat) fragment(customize)).getListView();
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        // In the customize section the row at position 1 is expected to show the premium lock icon
        // and, when clicked, to start the premium features screen too.
        View colors = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, colors.findViewById(R.id.premium_lock).getVisibility());
        colors.performClick();
        assertEquals(PremiumFeaturesActivity.class.getName(),
                shadowOf(customize).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aThemeIsPreviewedAndApplied() {
        ValnorelPreferenceActivityContainer activity = open(section(17));
        CustomizePreferencesFragment customize = fragment(activity);
        Preference theme = customize.findPreference(text(R.string.pref_key_theme_button));
        assertEquals(text(R.string.default_theme_label), theme.getSummary());
        theme.performClick();
        Intent themes = shadowOf(activity).getNextStartedActivity();
        // The themes screen is built from the exact intent the theme button started, so it sees
        // the same extras.
        ThemesActivity screen = Robolectric.buildActivity(ThemesActivity.class, themes).setup().get();
        ListView list = screen.findViewById(R.id.settings_list);
        // Picking list position 1 and confirming the dialog is expected to make the first
        // catalogue theme, index 0, the current one.
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.posButton).performClick();
        assertEquals((int) ThemeCatalog.getThemes().get(0), ThemeResolver.getCurrentTheme(screen));

        // Reopening the section builds a fresh fragment, so its summary "1" comes from what was
        // stored, not from the old screen.
        customize = fragment(open(section(17)));
        assertEquals("1", customize.findPreference(text(R.string.pref_key_theme_button)).getSummary());
    }

    @Test
    public void aChosenContactSourceIsKept() {
        ValnorelPreferenceActivityContainer activity = open(section(105));
        ContactsPreferencesFragment contacts = fragment(activity);
        contacts.findPreference(text(R.string.pref_key_contacts_sources)).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountFilterActivity.class.getName(), chooser.getComponent().getClassName());

        AccountFilterActivity sources = Robolectric.buildActivity(AccountFilterActivity.class, chooser).setup().get();
        ((ListView) sources.findViewById(R.id.settings_list)).performItemClick(null, 1, 1);
        // The chooser's result intent is handed back to the settings activity as if it had
        // returned RESULT_OK; both the filter controller and the stored filter type must then read
        // phone numbers only.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, shadowOf(sources).getResultIntent());
        assertEquals(ContactListFilter.FILTER_TYPE_WITH_PHONE_NUMBERS_ONLY,
                ContactListFilterController.getInstance(activity).getFilter().filterType);
        assertEquals(ContactListFilter.FILTER_TYPE_WITH_PHONE_NUMBERS_ONLY, prefs.getInt("contact_list_filter_type", 0));
    }
}

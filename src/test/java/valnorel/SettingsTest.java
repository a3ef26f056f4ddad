/*
 * Robolectric tests for the settings menu and the account screens, together with the static
 * helpers that SettingsSectionsTest also uses. A test builds a settings activity from an intent
 * carrying a section tag, takes the fragment from the preference content container, and changes
 * preferences through their change listeners or through the activities they start. The results of
 * those activities are passed back by hand. A SIP account's changes are saved when back is
 * pressed; awaitFinish then polls until that save closes the screen. Accounts are created directly
 * through AccountManager3 and cleared before each test, and the poll service is only started by
 * the test that needs re-registration.
 */
package valnorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;

import com.hayo.android.app.R;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.preferences.CodecActivity;
import com.valnorel.android.preferences.ValnorelPreferenceActivityContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * The settings menu and the account screens: every section opens, the accounts list leads to the
 * IAX accounts and to an account's SIP settings, which save (codec edits with the other changes)
 * and re-register it, and TLS without rport asks.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private ValnorelApp app;
    private ServiceController<PollEventsService> engine;

    @Before
    public void setUp() {
        app = (ValnorelApp) RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        // Removes any accounts a previous test added, so list counts such as the two rows below
        // hold.
        AccountManager3.getInstance().clearAccounts();
    }

    @After
    public void tearDown() {
        // Only the re-registration test starts the poll service, so the other tests leave it null.
        if (engine != null) {
            engine.destroy();
        }
    }

    static ValnorelPreferenceActivityContainer open(Intent intent) {
        // setup() runs the activity through create, start and resume; idling afterwards lets
        // anything posted during that run finish before the caller looks at the screen.
        ValnorelPreferenceActivityContainer activity = Robolectric.buildActivity(ValnorelPreferenceActivityContainer.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static Intent section(int tag) {
        // The "PreferenceFragmentTag" extra picks which section the container shows.
        return new Intent(RuntimeEnvironment.getApplication(), ValnorelPreferenceActivityContainer.class)
                .putExtra("PreferenceFragmentTag", tag);
    }

    static <T> T fragment(ValnorelPreferenceActivityContainer activity) {
        // The cast is unchecked, so a wrong expected type only fails where the caller assigns or
        // uses the result.
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.preference_content);
    }

    /** Waits for the screen's save task to close it. */
    static void awaitFinish(ValnorelPreferenceActivityContainer activity) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds; each round idles the main looper so a
        // result the save task posts there can finish the activity.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void everySectionOfTheMenuOpensItsScreen() {
        ValnorelPreferenceActivityContainer menu = open(section(0));
        ListView items = menu.findViewById(R.id.settings_list);
        assertEquals(ConfigItemFactory.getSettingsItems().size(), items.getCount());
        for (int i = 0; i < items.getCount(); i++) {
            // Each click is expected to start one activity; its intent is then opened as a
            // section, and the row's label names the failing row in the assert message.
            items.performItemClick(null, i, i);
            Intent started = shadowOf(menu).getNextStartedActivity();
            ValnorelPreferenceActivityContainer section = open(started);
            String label = ((Map<String, String>) items.getItemAtPosition(i)).get("configTextItemId");
            assertFalse(label, section.isFinishing());
            assertNotNull(label, fragment(section));
        }
    }

    @Test
    public void anAccountsSipSettingsSaveAndRegisterItAgain() throws Exception {
        // One active video codec, so the codec screen below has a single row to uncheck.
        CodecConfig video = new CodecConfig();
        video.codecId = 32;
        video.order = 1;
        video.isActive = true;
        Account4 account = account("Home", video);
        engine = Robolectric.buildService(PollEventsService.class).create();
        shadowOf(Looper.getMainLooper()).idle();

        Account4 iax = account("Lab");
        iax.setProtocol(Protocol.PROTO_IAX);
        AccountManager3.getInstance().update(iax);

        ValnorelPreferenceActivityContainer accounts = open(section(100));
        ListView list = accounts.findViewById(android.R.id.list);
        // Without populating the items the ListView has no child views, and getChildAt would
        // return null.
        shadowOf(list).populateItems();
        // Two rows: the SIP account "Home" first, then a row that opens the IAX account list,
        // where "Lab" is the one entry.
        assertEquals(2, list.getCount());
        assertEquals("Home", ((TextView) list.getChildAt(0)).getText().toString());
        list.performItemClick(list.getChildAt(1), 1, 1);
        ValnorelPreferenceActivityContainer iaxAccounts = open(shadowOf(accounts).getNextStartedActivity());
        assertTrue(fragment(iaxAccounts) instanceof IaxAccountListFragment);
        ListView iaxList = iaxAccounts.findViewById(android.R.id.list);
        assertEquals(1, iaxList.getCount());
        assertEquals("Lab", iaxList.getItemAtPosition(0));

        list.performItemClick(list.getChildAt(0), 0, 0);
        ValnorelPreferenceActivityContainer settings = open(shadowOf(accounts).getNextStartedActivity());
        SipPreferencesFragment sip = fragment(settings);
        EditTextPreference host = sip.findPreference(app.getString(R.string.pref_key_host));
        assertEquals("sip.example", host.getText());

        ListPreference dtmf = sip.findPreference(app.getString(R.string.pref_key_dtmf_style));
        // setValue skips the change listener; for transport the listener is called first, as a
        // user's pick would, and must accept TCP.
        dtmf.setValue("E_DTMF_MEDIA_INBAND");
        ListPreference transport = sip.findPreference(app.getString(R.string.pref_key_transport_type));
        assertTrue(transport.callChangeListener("E_TRANSPORT_TCP"));
        transport.setValue("E_TRANSPORT_TCP");
        EditTextPreference expiry = sip.findPreference(app.getString(R.string.pref_key_registration_expiry_time));
        // The test expects the configuration's value here, both on screen and after saving, not
        // the 60 the account was created with.
        assertEquals(Config.getConfiguration().getString(221), expiry.getText());
        sip.findPreference(app.getString(R.string.pref_key_video_codec_settings)).performClick();
        Intent codecRequest = shadowOf(settings).getNextStartedActivity();
        CodecActivity codecs = Robolectric.buildActivity(CodecActivity.class, codecRequest).setup().get();
        ((ListView) codecs.findViewById(R.id.settings_list)).setItemChecked(0, false);
        // Back ends the codec screen with its result, which is then delivered to the settings
        // activity by hand, as Robolectric does not route it.
        codecs.onBackPressed();
        shadowOf(settings).receiveResult(codecRequest, shadowOf(codecs).getResultCode(), shadowOf(codecs).getResultIntent());
        EditTextPreference userName = sip.findPreference(app.getString(R.string.pref_key_username));
        assertTrue(userName.callChangeListener("home2"));
        userName.setText("home2");
        // Back starts the save of every change above, the unchecked codec included.
        settings.onBackPressed();
        awaitFinish(settings);

        Account4 saved = AccountRegistry.getInstance().getAccount(account.getAccountId());
        assertEquals("E_TRANSPORT_TCP", saved.getSipTransportType());
        assertEquals("E_DTMF_MEDIA_INBAND", saved.getDtmfStyle());
        assertEquals(Config.getConfiguration().getString(221), saved.getRegistrationExpireTime());
        assertEquals("home2", saved.getUsername());
        assertFalse(AccountManager3.getInstance().getAccountVideoCodecs(account.getAccountId()).get(0).isActive);
        // It registers again on one of the poll thread's next polls.
        SipAccount registered = app.settingsStore.findAccountByAccountId(account.getAccountId());
        // Registration happens on the poll thread, not the main looper, so this only sleeps, for
        // up to about five seconds.
        for (int i = 0; i < 500 && registered.getRegistrationState() != SipAccount.RegistrationState.READY; i++) {
            Thread.sleep(10);
        }
        assertEquals(SipAccount.RegistrationState.READY, registered.getRegistrationState());
    }

    @Test
    public void aStunRefreshPeriodOutOfRangeOrNoNumberIsRefused() {
        Account4 account = account("Work");
        SipPreferencesFragment sip = fragment(open(section(101).putExtra("account_id", account.getAccountId())));
        EditTextPreference period = sip.findPreference(app.getString(R.string.pref_key_stun_refresh_period));

        // 60 is accepted while 10 and "1m" are refused; the toast checked is the one from the last
        // refusal.
        assertTrue(period.callChangeListener("60"));
        assertFalse(period.callChangeListener("10"));
        assertFalse(period.callChangeListener("1m"));
        assertEquals(app.getString(R.string.stun_refresh_period_value), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tlsWithoutRportAsksToTurnItOn() {
        Account4 account = account("Work");
        ValnorelPreferenceActivityContainer settings = open(section(101).putExtra("account_id", account.getAccountId()));
        SipPreferencesFragment sip = fragment(settings);
        CheckBoxPreference rport = sip.findPreference(app.getString(R.string.pref_key_use_rport_for_signalling));
        rport.setChecked(false);
        ListPreference transport = sip.findPreference(app.getString(R.string.pref_key_transport_type));

        // The listener still accepts TLS, but because rport is off it shows a dialog; pressing its
        // first button turns rport on.
        assertTrue(transport.callChangeListener("E_TRANSPORT_TLS"));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof NoTitleDialog && ask.isShowing());
        ask.findViewById(R.id.button_1).performClick();
        assertTrue(rport.isChecked());
    }

    private static Account4 account(String name, CodecConfig... codecs) {
        Account4 account = new Account4();
        // Copied into an ArrayList so the codec list can be changed later; with no codecs given it
        // is empty.
        account.setCodecList(new ArrayList<>(Arrays.asList(codecs)));
        account.setName(name);
        // "Home" becomes the user name "home".
        account.setUsername(name.toLowerCase());
        account.setPassword("secret");
        account.setProtocol(Protocol.PROTO_SIP);
        account.setHost("sip.example");
        account.setSipTransportType("E_TRANSPORT_UDP");
        account.setUseStun("NO");
        account.setDtmfStyle("E_DTMF_MEDIA_OUTBAND");
        account.setKeepAliveType("USE_DEFAULT");
        account.setKeepAliveTimeout("30");
        account.setRegistrationExpireTime("60");
        account.setRegisterOnStartup(true);
        // The id addAccount returns is cast to int and stored on the account before the access
        // numbers row is keyed to it.
        account.setAccountId((int) AccountManager3.getInstance().addAccount(account));
        CallThroughConfig accessNumbers = new CallThroughConfig();
        accessNumbers.setAccountId(account.getAccountId());
        AccountManager3.getInstance().insertAccessNumbers(accessNumbers);
        return account;
    }
}

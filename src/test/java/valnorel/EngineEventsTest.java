/*
 * Starts PollEventsService against one SIP account with presence, publishing and registration at
 * startup switched on. It checks how engine and system events reach app state: cellular call
 * states on a PhoneEvent, screen off and on against quitting and away presence, repeated
 * subscription failures, and an account event with no account. setUp clears the account store and
 * adds the account again before each test. tearDown destroys the service if the test created one.
 * Tests that need a registered account first wait with await until its SipAccount is READY.
 */
package valnorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.hayo.android.app.R;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class EngineEventsTest {

    private ValnorelApp app;
    private Account4 account;
    private ServiceController<PollEventsService> engine;

    @Before
    public void setUp() {
        app = (ValnorelApp) RuntimeEnvironment.getApplication();
        idle();
        AccountManager3.getInstance().clearAccounts();
        account = new Account4();
        account.setName("Home");
        account.setUsername("home");
        account.setProtocol(Protocol.PROTO_SIP);
        account.setHost("sip.example");
        account.setPresenceEnabled(true);
        account.setPublishPresenceEnabled(true);
        account.setRegisterOnStartup(true);
        // The id addAccount returns is set on the account, and registered() looks the SipAccount
        // up by it.
        account.setAccountId((int) AccountManager3.getInstance().addAccount(account));
    }

    @After
    public void tearDown() {
        if (engine != null) {
            engine.destroy();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks once, then runs up to 200 rounds of idling the main looper and sleeping 50 ms, about
     * 10 s. It fails if the condition is still false.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        boolean done = condition.getAsBoolean();
        for (int i = 0; i < 200 && !done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            done = condition.getAsBoolean();
        }
        assertTrue(done);
    }

    private SipAccount registered() {
        SipAccount sipAccount = app.settingsStore.findAccountByAccountId(account.getAccountId());
        // Null until the settings store has an entry for the account and its state is READY.
        return sipAccount != null && sipAccount.getRegistrationState() == SipAccount.RegistrationState.READY
                ? sipAccount : null;
    }

    @Test
    public void aCellularCallHoldsTheActiveCallUntilItEnds() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        engine = Robolectric.buildService(PollEventsService.class).create();
        PhoneEvent call = new PhoneEvent("7");
        // Registered with EventManager before the state changes and removed at the end, which
        // leaves the shared manager as it was.
        EventManager.getInstance().addCall(call);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // Traced: ringing leaves the state at 0, off-hook sets it to 6, and idle returns it to 0.
        assertEquals(0, call.getState());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertEquals(6, call.getState());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(0, call.getState());
        EventManager.getInstance().removeCall(call);
    }

    @Test
    public void screenOnCancelsEveryQuitThatScreenOffStarted() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pref_key_run_in_background), false).commit();
        // The stored run flag outlives an earlier test's app; this start begins unset.
        PhoneUtils.setValnorelRunning(false);
        Robolectric.buildActivity(MainActivity.class).setup();
        engine = Robolectric.buildService(PollEventsService.class).create();
        idle();
        // Two screen-off broadcasts start two quits; the single screen-on below must cancel both.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The shipped config (2101) has screen-on cancel the quit.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        // Past the 5 s after which a quit stops the poll service.
        Thread.sleep(6000);
        // Nothing stopped the service, so neither quit was left to run.
        assertNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void ownPresenceSetAwayIsPublishedAndStored() throws Exception {
        engine = Robolectric.buildService(PollEventsService.class).create();
        await(() -> registered() != null);
        idle();
        int userId = registered().getUserId();
        PresenceWatcher watcher = PresenceWatcher.getInstance();
        List<Integer> heard = new ArrayList<>();
        // Records each presence value passed to the listener, in order.
        watcher.addListener(contact -> heard.add(contact.presence));
        // Only what this test changes: updates the registration left pending are let go first.
        idle();
        heard.clear();

        PresenceContact own = watcher.getOwnContact();
        // Setting own presence to 1 and applying it publishes Online for the account's user.
        own.presence = 1;
        watcher.applyPresence(own, true);
        assertEquals("CONTACT_STATE_ONLINE Online", PresenceService.getInstance().getPublishedPresenceForTest(userId));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertEquals("CONTACT_STATE_ONLINE Away", PresenceService.getInstance().getPublishedPresenceForTest(userId));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Screen off stores status 3 with custom text "Away", while the user's last choice, 1, is
        // kept for screen on to restore.
        assertEquals(3, prefs.getInt("ownPresenceStatus", 0));
        assertEquals("Away", prefs.getString("ownCustomPresence", null));
        assertEquals(1, prefs.getInt("lastUserSelectedPresenceStatus", 0));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertEquals("CONTACT_STATE_ONLINE Online", PresenceService.getInstance().getPublishedPresenceForTest(userId));
        // The listener heard user choice, away, then restored choice: 1, 3, 1.
        assertEquals(List.of(1, 3, 1), heard);
        // Back to no presence, which lets go of the app's screen receiver before the next test's app.
        own.presence = 0;
        watcher.applyPresence(own, true);
    }

    @Test
    public void aContactsFifthFailedSubscriptionIsCancelledAndUnknownSubscriptionsAreIgnored() throws Exception {
        engine = Robolectric.buildService(PollEventsService.class).create();
        await(() -> registered() != null);
        int userId = registered().getUserId();
        PresenceWatcher watcher = PresenceWatcher.getInstance();
        // The account watches nobody yet.
        watcher.onSubscriptionClosed(userId, 9, "closed");
        watcher.onSubscriptionFailed(userId, 9);

        PresenceContact contact = watcher.obtainContact("200", account.getAccountId(), false, true);
        // The id is copied first because the contact's own field changes below.
        int numberId = contact.numberId;
        for (int i = 0; i < 5; i++) {
            watcher.onSubscriptionFailed(userId, numberId);
        }
        // After the fifth failure the contact's numberId becomes -1, and refreshing the old id
        // throws ProvisioningException.
        assertEquals(-1, (int) contact.numberId);
        assertThrows(ProvisioningException.class, () -> PresenceService.getInstance().refreshSubscription(numberId));
    }

    @Test
    public void aUserStateEventWithoutItsAccountIsTakenWhileLoggingVerbosely() throws Exception {
        engine = Robolectric.buildService(PollEventsService.class).create();
        await(() -> registered() != null);
        // Test mode is entered around an account event with first argument 101 and a null second
        // argument. The test passes if handling it throws nothing, and exitTestMode runs in
        // finally either way.
        ValnorelApp.enterTestMode();
        try {
            engine.get().onAccountEvent(101, null);
            idle();
        } finally {
            ValnorelApp.exitTestMode();
        }
    }
}

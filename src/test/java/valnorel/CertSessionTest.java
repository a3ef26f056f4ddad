/*
 * Fires the app's repeating certificate alarm twice under Robolectric. The first time no engine
 * service runs, and the "lstatt" preference must stay absent. The second time an account is stored
 * and PollEventsService is created, and the test polls until "lstatt" appears as the sign that a
 * request was made. It then reads the provisioning session and two feature gates to confirm the
 * refused request leaves them closed, and destroys the service.
 */
package valnorel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.valnorel.android.cert.CertReceiver;
import com.valnorel.android.phone.PollEventsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * J36: the app's certificate alarm -> CertReceiver -> the session's request to the engine, which
 * refuses; the feature gates read the session and stay closed.
 */
@RunWith(RobolectricTestRunner.class)
public class CertSessionTest {

    @Test
    public void certificateAlarmAsksOnlyWhileTheEngineRunsAndTheRefusalKeepsTheGatesClosed() throws Exception {
        // Runs the start-up work the application queued on the paused main looper before any alarm
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

        // Without the engine running, the receiver drops the alarm: no request, no check time.
        fireCertAlarm();
        assertFalse(prefs.contains("lstatt"));

        Account4 account = new Account4();
        account.setName("Home");
        account.setUsername("home");
        account.setProtocol(Protocol.PROTO_SIP);
        account.setHost("sip.example");
        // addAccount returns a long id, which is narrowed to int and written back into the same
        // account object.
        account.setAccountId((int) AccountManager3.getInstance().addAccount(account));
        ServiceController<PollEventsService> engine = Robolectric.buildService(PollEventsService.class).create();
        fireCertAlarm();
        // The check time may appear only after fireCertAlarm returns, so the preference is polled
        // every 50 ms for at most 10,000 ms (200 sleeps); the assert below fails if it never
        // comes.
        for (int waited = 0; !prefs.contains("lstatt") && waited < 10000; waited += 50) {
            Thread.sleep(50);
        }
        assertTrue(prefs.contains("lstatt"));

        ProvisioningSession session = SessionManager.getSession();
        assertFalse(session.isSuccess());
        assertFalse(FeatureFlags.isProFeatureJ());
        // The gate is enabled in configuration yet inactive after the refused request.
        FeatureGate chat = new ConfigFlag2805Gate();
        assertTrue(chat.isEnabled());
        assertFalse(chat.isActive());
        engine.destroy();
    }

    /**
     * Fires the repeating alarm that the app set for CertReceiver at its start.
     */
    private static void fireCertAlarm() {
        AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        // Picks the alarm by the class name in its PendingIntent's saved intent and fires only the
        // first match. The main looper then idles so CertReceiver's onReceive has run before the
        // method returns.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (CertReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                shadowOf(alarms).fireAlarm(alarm);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no certificate alarm");
    }
}

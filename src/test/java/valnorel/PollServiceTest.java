/*
 * One Robolectric test of the poll service's life. The test adds an account set to register on
 * start-up, then launches MainActivity, which must request the service. It then builds the service
 * from that recorded intent and waits until the account's engine registration is READY. Finally it
 * quits the app and waits for a stop request aimed at the service. Robolectric only records
 * service start and stop requests, so the test creates and starts the service itself, and reads
 * each request off those records in turn.
 */
package valnorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.function.BooleanSupplier;

/** Quitting ends the app's run, so this has a JVM of its own. */
@RunWith(RobolectricTestRunner.class)
public class PollServiceTest {

    /**
     * Checks the condition once, then up to 200 times idles the main looper, sleeps 50 ms and
     * checks again (about 10 s in total), failing the test if it never held.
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

    private static boolean isPollService(Intent intent) {
        // Null is allowed because the recorded-request queues return null once they are empty.
        return intent != null && intent.getComponent().getClassName().equals(PollEventsService.class.getName());
    }

    @Test
    public void thePollServiceRegistersTheAccountsAndStopsAfterQuitting() throws Exception {
        ValnorelApp app = (ValnorelApp) RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        Account4 account = new Account4();
        account.setName("Home");
        account.setUsername("home");
        account.setProtocol(Protocol.PROTO_SIP);
        account.setHost("sip.example");
        account.setRegisterOnStartup(true);
        int accountId = (int) AccountManager3.getInstance().addAccount(account);

        Robolectric.buildActivity(MainActivity.class).setup();
        // Taking this request removes it from the queue, so the later check sees only the start
        // request made after registration.
        Intent started = shadowOf(app).getNextStartedService();
        assertTrue(isPollService(started));
        ServiceController<PollEventsService> engine =
                Robolectric.buildService(PollEventsService.class, started).create().startCommand(0, 1);
        await(() -> {
            SipAccount sipAccount = app.settingsStore.findAccountByAccountId(accountId);
            return sipAccount != null && sipAccount.getRegistrationState() == SipAccount.RegistrationState.READY;
        });
        // The registration starts the service again to refresh its notification.
        assertTrue(isPollService(shadowOf(app).getNextStartedService()));

        // quitValnorel must report success, and a stop request for the poll service must then be
        // recorded before the service is destroyed here.
        assertTrue(PhoneUtils.quitValnorel());
        await(() -> isPollService(shadowOf(app).getNextStoppedService()));
        engine.destroy();
    }
}

/*
 * Robolectric tests for two notification paths. In the first, a call-log row leads to a
 * notification whose two actions come back as local dial and message broadcasts. In the second,
 * voicemail-count broadcasts update one account's stored count, its listener and a notification.
 * Both tests use the application and NotificationManager fetched in setUp. Neither acts on queued
 * work until idle() drains the main looper, so every broadcast or send is followed by idle()
 * before its effects are asserted. The voicemail test creates PollEventsService before sending
 * broadcasts and destroys it at the end to check that the stored count is dropped.
 */
package valnorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnorel.android.accounts.mwi.MwiManager;
import com.valnorel.android.accounts.mwi.MwiReceiver;
import com.valnorel.android.accounts.mwi.MwiSingleUserInfoListener;
import com.valnorel.android.accounts.mwi.MwiUserInfo;
import com.valnorel.android.context.MissedCallBroadcastReceiver;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private ValnorelApp app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        // The application is fetched and its start-up work is drained before the notification
        // manager is read, so tests start from a settled main looper.
        app = (ValnorelApp) RuntimeEnvironment.getApplication();
        idle();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Runs the tasks queued on the main looper; broadcasts, pending-intent sends and notification
     * posts made by the tests take effect only when this is called.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device's contacts: nobody is saved under the number. */
    public static class NoContacts extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        /**
         * Returns an empty cursor with exactly the requested columns, so any lookup through this
         * provider yields zero rows rather than null.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return new MatrixCursor(projection);
        }

        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are ignored: insert gives no Uri, and delete and update report zero affected
         * rows.
         */
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aMissedCallPostsItsNotificationAndItsCallBackReachesTheReceiver() throws Exception {
        // Installs NoContacts under the contacts authority, so every contacts query made during
        // this test finds no rows.
        Robolectric.setupContentProvider(NoContacts.class, ContactsContract.AUTHORITY);
        // The row's number 5551234 is expected back in both action broadcasts, and its caller_id
        // value is expected as the notification text.
        ContentValues row = new ContentValues();
        row.put("number", "5551234");
        row.put("date", 1000L);
        row.put("duration", 0);
        row.put("type", 3);
        row.put("caller_id", "Alice");
        app.getContentResolver().insert(CallLogContract.CONTENT_URI, row);

        // The notification may appear only after init returns, so the loop sleeps 20 ms and idles
        // up to 100 times (about 2 s) until notification id 1 is posted; the assertions below fail
        // if it never is.
        MissedCallNotifier.init(app);
        for (int i = 0; i < 100 && shadowOf(notifications).getNotification(1) == null; i++) {
            Thread.sleep(20);
            idle();
        }
        Notification notification = shadowOf(notifications).getNotification(1);
        assertNotNull(notification);
        assertEquals(NotificationChannels.CALL_LOG, notification.getChannelId());
        assertEquals("Missed call", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Alice", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification body is expected to open MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Collects every local broadcast for the dial and message actions, in arrival order, so
        // the two sends below can be matched to positions 0 and 1.
        List<Intent> requests = new ArrayList<>();
        IntentFilter filter = new IntentFilter(CallActions.ACTION_DIAL);
        filter.addAction(CallActions.ACTION_MESSAGE);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                requests.add(intent);
            }
        }, filter);
        // Only the first action's target is checked here; both actions must still end up as local
        // broadcasts carrying the call-log number.
        assertEquals(2, notification.actions.length);
        assertEquals(MissedCallBroadcastReceiver.class.getName(),
                shadowOf(notification.actions[0].actionIntent).getSavedIntent().getComponent().getClassName());
        // Each send is followed by idle() so its receiver runs before the next send, keeping the
        // dial request at index 0 and the message request at index 1.
        notification.actions[0].actionIntent.send();
        idle();
        notification.actions[1].actionIntent.send();
        idle();
        assertEquals(2, requests.size());
        assertEquals(CallActions.ACTION_DIAL, requests.get(0).getAction());
        assertEquals("5551234", requests.get(0).getStringExtra(CallActions.EXTRA_DESTINATION));
        assertEquals(CallActions.ACTION_MESSAGE, requests.get(1).getAction());
        assertEquals("5551234", requests.get(1).getStringExtra(CallActions.EXTRA_DESTINATION));
    }

    /**
     * Builds a new-message broadcast for one user id. HAS_MSG is derived from the count (3 gives
     * true, 0 gives false), and the old-message count is fixed at 1.
     */
    private static Intent mwi(int userId, int newMessages) {
        return new Intent(MwiReceiver.ACTION_RECEIVED_NEW_MESSAGE)
                .putExtra(MwiReceiver.USER_ID_EXTRA, userId)
                .putExtra(MwiReceiver.HAS_MSG_EXTRA, newMessages > 0)
                .putExtra(MwiReceiver.NEW_MSG_EXTRA, newMessages)
                .putExtra(MwiReceiver.OLD_MSG_EXTRA, 1);
    }

    @Test
    public void voicemailBroadcastsUpdateTheAccountsCountAndTheNotification() {
        // Clears stored accounts so the one added below is the only account when broadcasts
        // arrive.
        AccountManager3.getInstance().clearAccounts();
        Account4 account = new Account4();
        account.setName("Home");
        account.setUsername("home");
        account.setProtocol(Protocol.PROTO_SIP);
        account.setHost("sip.example");
        int accountId = (int) AccountManager3.getInstance().addAccount(account);
        // The service is created before the user id is read from app.settingsStore, and it stays
        // alive until the destroy at the end.
        ServiceController<PollEventsService> engine = Robolectric.buildService(PollEventsService.class).create();
        int userId = app.settingsStore.findAccountByAccountId(accountId).getUserId();
        List<MwiUserInfo> heard = new ArrayList<>();
        // The listener is bound to this test's account id and records every update it is given.
        MwiManager.getInstance().addSingleUserListener(new MwiSingleUserInfoListener() {
            public int getAccountId() {
                return accountId;
            }

            public void onChange(MwiUserInfo info) {
                heard.add(info);
            }
        });

        app.sendBroadcast(mwi(userId, 3));
        // userId + 100 belongs to no account added here; the count of 3 asserted next shows that
        // its 7 did not replace this account's value.
        app.sendBroadcast(mwi(userId + 100, 7));
        idle();
        assertEquals(3, MwiManager.getInstance().getUserInfoByAccountId(accountId).getNewMsg());
        Notification notification = shadowOf(notifications).getNotification(3);
        assertEquals("3 new messages", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Of the four broadcasts sent so far, the listener must have heard three, the last
        // carrying zero new messages. A zero count must also remove notification 3.
        app.sendBroadcast(mwi(userId, 3));
        app.sendBroadcast(mwi(userId, 0));
        idle();
        assertEquals(3, heard.size());
        assertEquals(0, heard.get(2).getNewMsg());
        assertNull(shadowOf(notifications).getNotification(3));

        // Destroying the service must also drop the account's stored voicemail info.
        engine.destroy();
        idle();
        assertNull(MwiManager.getInstance().getUserInfoByAccountId(accountId));
    }
}

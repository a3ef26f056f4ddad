/*
 * Posts a notification for missed calls read from the call log, and starts the poll service when
 * the active account's registration changes. init creates the singleton and starts an asynchronous
 * call log query. Each returned row triggers a second asynchronous contact lookup by number,
 * carrying the row as its cookie. Each completed lookup shows or replaces a single notification
 * whose count grows with every call shown. updateRegisteredNotification compares the active
 * session's user id and registration state with the values cached from its last run, and starts
 * PollEventsService unless both are unchanged. getInstance returns null until init has run.
 */
package valnorel;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.text.BidiFormatter;
import androidx.core.text.TextDirectionHeuristicsCompat;

import com.hayo.android.app.R;
import com.valnorel.android.context.MissedCallBroadcastReceiver;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;

public class MissedCallNotifier {
    private static final String[] CALL_LOG_PROJECTION = new String[]{"_id", "number", "date", "duration", "type", "caller_id"};
    private static final String[] CONTACT_PROJECTION = new String[]{"number", "display_name"};
    private static MissedCallNotifier instance;

    private Context context;
    private NotificationManager notificationManager;
    private SessionRegistry accounts;

    private Intent pollIntent;
    private SipAccount.RegistrationState registrationStatus = SipAccount.RegistrationState.NOT_REGISTERED;
    /**
     * 0 means nothing is cached yet; because the skip test requires lastUserId > 0, the first call
     * after creation always starts the service.
     */
    private int lastUserId = 0;
    /**
     * Never reset here, so each missed call shown raises the number in the combined notification.
     */
    private int missedCallCount = 0;
    /**
     * Kept in a field because onQueryComplete uses it to start the per-row contact lookups.
     */
    private MissedCallQueryHandler queryHandler = null;

    MissedCallNotifier(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        accounts = ValnorelApp.getInstance().settingsStore;
        ensurePollIntent();
    }

    public void updateRegisteredNotification() {
        if(StateChecks.isActiveState()) {
            Logger.log("NotificationMgr", "updateUserRegisteredNotification ");
        }

        Account2 session = accounts.getActiveSession();

        if (session != null) {
            SipAccount sipAccount = session.getSipAccount();

            // Skips only when a user id is cached and both id and registration state match. For
            // example, the same user moving out of NOT_REGISTERED updates the cache and starts the
            // service.
            if ((lastUserId > 0 && (lastUserId == sipAccount.getUserId()) && registrationStatus.equals(sipAccount.getRegistrationState()))) {
                if (StateChecks.isElevatedState()) {
                    Logger.log("NotificationMgr", "lastUserId=" + lastUserId);
                    Logger.log("NotificationMgr", "lastStatus=" + registrationStatus);
                    Logger.log("NotificationMgr", "No need to update. Everything is it was last time.");
                }
                return;
            }

            lastUserId = sipAccount.getUserId();
            registrationStatus = sipAccount.getRegistrationState();
        }

        // Normally a no-op, since the constructor already built the intent. With no active session
        // nothing is cached or compared above, so the service is started every time.
        ensurePollIntent();

        // From API 26, a service started from the background must use startForegroundService, and
        // that service is expected to call startForeground soon after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(pollIntent);
        } else {
            context.startService(pollIntent);
        }
    }

    private void showMissedCallNotification(String name, String number, String label, long date, String callerId) {
        missedCallCount++;
        String caller = name;
        // isGraphic is false for strings made only of whitespace or control characters, so a blank
        // contact name falls through to the caller id.
        boolean isNameGraphic = (name != null) && (TextUtils.isGraphic(name));

        if (!isNameGraphic) {
            if (!TextUtils.isEmpty(callerId)) {
                caller = callerId;
            } else if (!TextUtils.isEmpty(number)) {
                // Wrapped as left-to-right so the number's digits and symbols keep their order
                // inside right-to-left text.
                caller = BidiFormatter.getInstance().unicodeWrap(number, TextDirectionHeuristicsCompat.LTR);
            } else {
                caller = context.getString(R.string.unknown);
            }
        }

        String callMsg;
        int titleResId;

        // With one missed call, the text is the caller. From the second call on, the text is the
        // count message; the third call, for example, shows notification_missedCallsMsg formatted
        // with 3, while the ticker still names the latest caller.
        if (missedCallCount == 1) {
            callMsg = caller;
            titleResId = R.string.notification_missedCallTitle;
        } else {
            callMsg = context.getString(R.string.notification_missedCallsMsg, missedCallCount);
            titleResId = R.string.notification_missedCallsTitle;
        }

        Intent missedCallIntent = PhoneUtils.createMainActivityIntent(context);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannels.CALL_LOG);
        // A random request code from randomProbeId makes a match with an earlier PendingIntent for
        // the same intent unlikely.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, PhoneUtils.randomProbeId(), missedCallIntent, 0);

        builder.setContentIntent(pendingIntent)
                .setContentTitle(context.getText(titleResId))
                .setContentText(callMsg)
                .setSmallIcon(android.R.drawable.stat_notify_missed_call)
                .setTicker(context.getString(R.string.notification_missedCallTicker, caller))
                .setWhen(date)
                // Call back and message go to MissedCallBroadcastReceiver with the caller's number.
                .addAction(android.R.drawable.sym_action_call, context.getString(R.string.notification_action_call_back),
                        MissedCallBroadcastReceiver.getCallbackPendingIntent(context, number))
                .addAction(android.R.drawable.sym_action_chat, context.getString(R.string.notification_action_message),
                        MissedCallBroadcastReceiver.getMessagePendingIntent(context, number));

        Notification notification = builder.build();
        // Auto-cancel removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        applyNotificationDefaults(notification);

        // The fixed id 1 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(1, notification);
    }

    private void ensurePollIntent() {

        if (pollIntent == null) {
            Logger.log("NotificationMgr", "start PollEventsService");
            pollIntent = new Intent(context, PollEventsService.class);
        }
    }

    private void queryMissedCalls() {
        queryHandler = new MissedCallQueryHandler(context.getContentResolver());

        // Used only to obtain the content URI and selection for the query.
        CallLogIntegrator callLog = new CallLogIntegrator(context.getApplicationContext(), null);

        // Token -1 marks the call log query, and rows come back newest first. The 1000 passed to
        // getContentUri is forwarded unchanged.
        queryHandler.startQuery(-1, null, callLog.getContentUri(1000), CALL_LOG_PROJECTION,
                callLog.getSelection(), null, "date DESC");
    }

    public static MissedCallNotifier getInstance() {
        return instance;
    }

    public static void init(Context context){
        instance = new MissedCallNotifier(context);
        getInstance().queryMissedCalls();
    }

    /**
     * Adds the show-lights flag and the default lights to the given notification in place.
     */
    private static void applyNotificationDefaults(Notification notification) {
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
    }

    class MissedCallQueryHandler extends AsyncQueryHandler {

        public MissedCallQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // Token -1 is a call log result; -2 is a contact lookup started from one of its rows.
            switch (token) {
                case -1:
                    if (cursor == null)
                        break;
                    // Each row gets its own entry, which travels as the cookie and is completed
                    // when its lookup returns. An empty cursor starts no lookups.
                    while (cursor.moveToNext()) {
                        CallLogEntry entry = readCallLogEntry(cursor);
                        queryHandler.startQuery(-2, entry, Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, entry.number),
                                CONTACT_PROJECTION, null, null, "number");
                    }
                    cursor.close();
                    break;
                case -2:
                    if (cursor == null || cookie == null)
                        break;
                    CallLogEntry entry = (CallLogEntry) cookie;
                    // With no matching contact, name stays null, so the notification falls back to
                    // caller id, then number, then the unknown string.
                    if (cursor.moveToFirst()) {
                        entry.name = cursor.getString(cursor.getColumnIndexOrThrow("display_name"));
                    }
                    // One notification call per row whose lookup returned a cursor, so
                    // missedCallCount grows by that many.
                    showMissedCallNotification(entry.name, entry.number, entry.label, entry.date, entry.callerId);
                    cursor.close();
            }
        }

        private CallLogEntry readCallLogEntry(Cursor cursor) {
            CallLogEntry entry = new CallLogEntry();
            entry.name = null;
            entry.number = cursor.getString(cursor.getColumnIndexOrThrow("number"));
            // label receives the call log type column.
            entry.label = cursor.getString(cursor.getColumnIndexOrThrow("type"));
            entry.date = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
            // getColumnIndexOrThrow throws IllegalArgumentException if the provider did not return
            // one of these columns.
            entry.callerId = cursor.getString(cursor.getColumnIndexOrThrow("caller_id"));
            return entry;
        }

        class CallLogEntry {
            public String number;
            public String name;
            public String label;
            public long date;
            public String callerId;

            private CallLogEntry() {
            }
        }

    }
}

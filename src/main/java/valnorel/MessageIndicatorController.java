/*
 * Keeps the messages-tab badge in step with the unread-thread ids held in the app's pending set.
 * The constructor loads those ids from the conversation provider. registerReceiver draws the badge
 * and listens for the missed-message broadcast, and each broadcast redraws the badge from the
 * current size of the set without querying again. Every receiver call and every badge update first
 * checks ConfigFlag2805Gate.
 */
package valnorel;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.valnorel.android.phone.ValnorelApp;

/**
 * Shows on the badge of the messages tab the number of threads that have unread messages.
 * <p>
 * The ids of those threads are kept in the pending list living inside the ValnorelApp and are
 * loaded from the messages with read = 0.
 **/
public class MessageIndicatorController {

    private final ValnorelApp app = ValnorelApp.getInstance();
    private final BroadcastReceiver receiver = new MissedMessageReceiver();
    private TextView badgeView;
    private boolean isRegistered = false;

    public MessageIndicatorController(TextView badgeView, Context context) {
        this.badgeView = badgeView;
        loadUnreadCount(context);
    }

    /**
     * A null cursor changes nothing. An empty result clears the set. Otherwise thread ids from
     * column 0 are added without duplicates, but ids that are no longer unread are not removed.
     * For example, with {5, 7} pending and a result of {7}, the set stays {5, 7}.
     */
    public void loadUnreadCount(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(MessagingContract.Conversations.CONTENT_URI, MessagingContract.Conversations.PROJECTION, "(read=0)", null, null);
        if (cursor != null) {
            if (cursor.getCount() == 0) {
                app.getPendingIds().clear();
            } else {
                while (cursor.moveToNext()) {
                    long threadId = cursor.getLong(0);
                    if (!app.getPendingIds().contains(threadId)) {
                        app.getPendingIds().add(threadId);
                    }
                }
            }
            cursor.close();
        }
    }

    /**
     * A disabled gate, or one that reports a failure warning, leaves the badge unchanged and
     * registers no receiver.
     */
    public void registerReceiver(Context context) {
        final ConfigFlag2805Gate gate = new ConfigFlag2805Gate();
        if (!gate.isEnabled()) {
            return;
        }

        if (gate.showFailureWarning()) return;

        // Draws the badge from the ids already loaded before any broadcast arrives.
        updateBadge();

        final IntentFilter messagesFilter = new IntentFilter("com.valnorel.android.ui.ValnorelTab.MISSED_MSG_UPDATE");
        context.registerReceiver(receiver, messagesFilter);
        isRegistered = true;
    }

    public void unregisterReceiver(Context context) {
        final ConfigFlag2805Gate gate = new ConfigFlag2805Gate();
        if (!gate.isEnabled()) {
            return;
        }

        if (gate.showFailureWarning()) return;

        // Unregisters only after a registration made through this controller. An
        // IllegalArgumentException from the context is logged and not passed on.
        if (receiver != null && isRegistered) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException exception) {
                Logger.log("MessageIndicatorController", exception.getMessage());
            }
        }
    }

    class MissedMessageReceiver extends BroadcastReceiver {
        private MissedMessageReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            updateBadge();
        }
    }

    private void updateBadge() {
        final ConfigFlag2805Gate gate = new ConfigFlag2805Gate();
        if (!gate.isEnabled()) {
            return;
        }

        if (gate.showFailureWarning()) return;

        // The badge shows the number of threads with unread messages, not the number of messages.
        int threadsWithPendingMessages = app.getPendingIds().size();
        if (threadsWithPendingMessages > 0) {
            badgeView.setText(String.valueOf(threadsWithPendingMessages));
            badgeView.setVisibility(View.VISIBLE);
        } else {
            if (badgeView != null) {
                badgeView.setVisibility(View.INVISIBLE);
            }
        }
    }

}

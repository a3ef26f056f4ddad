package com.valnorel.android.phone;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import valnorel.PresenceWatcher;

/**
 * Registered by PresenceWatcher while presence is enabled: the screen going off marks the user
 * away, and do-not-disturb marks the user busy; the opposite events restore the presence.
 */
public class PresenceEventsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        PresenceWatcher watcher = PresenceWatcher.getInstance();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            watcher.setAway(true);
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            watcher.setAway(false);
        } else if (NotificationManager.ACTION_INTERRUPTION_FILTER_CHANGED.equals(action)) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            watcher.setBusy(notificationManager.getCurrentInterruptionFilter()
                    != NotificationManager.INTERRUPTION_FILTER_ALL);
        }
    }
}

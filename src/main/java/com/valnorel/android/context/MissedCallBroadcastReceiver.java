/*
 * Turns the actions of a missed-call notification into in-app broadcasts. The two static factories
 * build PendingIntents that point at this receiver, each carrying a callback or message action and
 * the number as an extra. onReceive reads these back and relays a dial or message intent from
 * CallActions through LocalBroadcastManager. Each factory passes a fixed request code with
 * FLAG_CANCEL_CURRENT, so building a new one cancels the earlier PendingIntent of the same kind,
 * and only the most recent number stays active.
 */
package com.valnorel.android.context;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import valnorel.CallActions;

public class MissedCallBroadcastReceiver extends BroadcastReceiver {
    private static final String ACTION_MISSED_CALL_MESSAGE = "com.valnorel.android.context.ACTION_MISSED_CALL_MESSAGE";
    private static final String ACTION_MISSED_CALL_CALLBACK = "com.valnorel.android.context.ACTION_MISSED_CALL_CALLBACK";
    private static final String MISSED_CALL_EXTRA_NUMBER = "com.valnorel.android.context.MISSED_CALL_EXTRA_NUMBER";

    /**
     * Each kind keeps one fixed code, so a later factory call matches and cancels the earlier
     * PendingIntent of that kind instead of adding a second one.
     */
    private static final int MISSED_CALL_CALLBACK_REQUEST_CODE = 500001;
    private static final int MISSED_CALL_MESSAGE_REQUEST_CODE = 500002;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        // Intents without the number extra do nothing, so any sender must set it as both factories
        // do.
        if (intent.hasExtra(MISSED_CALL_EXTRA_NUMBER)) {
            String destination = intent.getStringExtra(MISSED_CALL_EXTRA_NUMBER);
            if (action.equals(ACTION_MISSED_CALL_CALLBACK)) {
                // The dial intent goes out as a local broadcast, so only receivers registered with
                // LocalBroadcastManager in this process get it.
                Intent dialIntent = CallActions.createDialIntent(context, destination, "A Dial Event", "A Dial from Call Log");
                LocalBroadcastManager.getInstance(context).sendBroadcast(dialIntent);
            }
            if (action.equals(ACTION_MISSED_CALL_MESSAGE)) {
                Intent messageIntent = CallActions.createMessageIntent(context, destination);
                LocalBroadcastManager.getInstance(context).sendBroadcast(messageIntent);
            }
        }
    }

    public static PendingIntent getCallbackPendingIntent(Context context, String destination) {
        Intent callbackIntent = new Intent(ACTION_MISSED_CALL_CALLBACK);
        callbackIntent.putExtra(MISSED_CALL_EXTRA_NUMBER, destination);
        // Setting the class makes the broadcast explicit, so it reaches this receiver whatever
        // intent filters are declared.
        callbackIntent.setClass(context, MissedCallBroadcastReceiver.class);
        return PendingIntent.getBroadcast(context, MISSED_CALL_CALLBACK_REQUEST_CODE, callbackIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public static PendingIntent getMessagePendingIntent(Context context, String destination) {
        Intent messageIntent = new Intent(ACTION_MISSED_CALL_MESSAGE);
        messageIntent.putExtra(MISSED_CALL_EXTRA_NUMBER, destination);
        messageIntent.setClass(context, MissedCallBroadcastReceiver.class);
        return PendingIntent.getBroadcast(context, MISSED_CALL_MESSAGE_REQUEST_CODE, messageIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }
}

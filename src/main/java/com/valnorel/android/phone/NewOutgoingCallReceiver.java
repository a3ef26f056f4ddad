package com.valnorel.android.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import valnorel.CallActions;

/**
 * Enabled while the app is active: an outgoing cellular call is handed to the app's dialer
 * instead.
 */
public class NewOutgoingCallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String number = getResultData();
        if (number == null) {
            number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        }
        if (number == null) {
            return;
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                CallActions.createDialIntent(context, number, "A Dial Event", "A Dial from the phone app"));
        setResultData(null);
    }

}

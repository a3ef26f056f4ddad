/*
 * On each broadcast it receives, resets the order of the current SessionManager session, but only
 * while PollEventsService reports that it is running.
 */
package com.valnorel.android.cert

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.valnorel.android.phone.PollEventsService

import valnorel.SessionManager

class CertReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (PollEventsService.isRunning()) {
            SessionManager.getSession().resetOrder()
        }
    }
}

package com.valnorel.android.phone;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.hayo.android.app.R;

import valnorel.NotificationChannels;
import valnorel.Account2;
import valnorel.AccountEventListener;
import valnorel.AccountService;
import valnorel.EventBus2;
import valnorel.EventPoller;
import valnorel.PhoneUtils;
import valnorel.PresenceService;
import valnorel.SipAccount;

/**
 * Foreground service that runs the engine while it lives: it starts the engine, hands it the
 * app's listeners (account events go out as EventBus2 events, registration and presence reports
 * to the app's CoreSettings), polls it with EventPoller and loads the accounts. Its notification
 * (id 123) shows the default account's registration; it is started again to refresh it.
 */
public class PollEventsService extends Service implements AccountEventListener {

    private static final int NOTIFICATION_ID = 123;

    private static volatile boolean running;

    private EventPoller eventPoller;

    public static boolean isRunning() {
        return running;
    }

    /**
     * Sessions left from before the engine ran are dropped, so loading the accounts builds them
     * anew for the engine.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        ValnorelApp app = ValnorelApp.getInstance();
        PresenceService core = PresenceService.getInstance();
        core.start();
        core.setCoreSettings(app.getCoreSettingsHolder());
        AccountService.getInstance().setEventListener(this);
        app.settingsStore.clear();
        eventPoller = new EventPoller(core);
        eventPoller.start();
        running = true;
        app.nativeWrapper.initializeIfReady();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(NOTIFICATION_ID, buildNotification());
        if (!ValnorelApp.getInstance().nativeWrapper.isRegistrationNotification()) {
            stopForeground(true);
        }
        return START_STICKY;
    }

    /**
     * Unregisters and drops the sessions, so the next start loads the accounts again.
     */
    @Override
    public void onDestroy() {
        running = false;
        eventPoller.stop();
        ValnorelApp app = ValnorelApp.getInstance();
        app.settingsStore.clear();
        app.nativeWrapper.setInitialized(false);
        AccountService.getInstance().setEventListener(null);
        PresenceService.getInstance().stop();
        sendBroadcast(new Intent("PollEventsService.SERVICE_STOPPED"));
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onAccountEvent(int event, SipAccount account) {
        EventBus2.getInstance().send(event, account);
    }

    private Notification buildNotification() {
        String text = "";
        Account2 session = ValnorelApp.getInstance().settingsStore.getActiveSession();
        if (session != null) {
            SipAccount account = session.getSipAccount();
            text = account.getAccountName() + ": " + account.getRegistrationState();
        }
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                PhoneUtils.createMainActivityIntent(this), 0);
        return new NotificationCompat.Builder(this, NotificationChannels.REGISTRATION)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(text)
                .setSmallIcon(android.R.drawable.stat_sys_phone_call)
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .build();
    }
}

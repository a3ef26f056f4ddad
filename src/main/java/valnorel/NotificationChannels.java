package valnorel;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.hayo.android.app.R;

/**
 * Creates the app's notification channels (Android 8.0 and later): missed calls and voicemail,
 * and the registration state that the running service shows.
 */
public class NotificationChannels {

    public static final String CALL_LOG = "call-log-channel";
    public static final String REGISTRATION = "registration-channel";

    public NotificationChannels(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CALL_LOG,
                context.getString(R.string.notification_channel_missed_calls), NotificationManager.IMPORTANCE_DEFAULT));
        manager.createNotificationChannel(new NotificationChannel(REGISTRATION,
                context.getString(R.string.notification_channel_service), NotificationManager.IMPORTANCE_LOW));
    }

}

package valnorel;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.hayo.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

/**
 * The app's status bar notifications other than missed calls: waiting voicemail; and the
 * answers to a call's request to switch to video.
 */
public final class StatusBarNotifier {

    private static final int MWI_NOTIFICATION_ID = 3;
    private static final StatusBarNotifier instance = new StatusBarNotifier();

    private StatusBarNotifier() {
    }

    public static StatusBarNotifier getInstance() {
        return instance;
    }

    public void showMwiNotification(int newMessages) {
        Context context = ValnorelApp.getContext();
        PendingIntent open = PendingIntent.getActivity(context, MWI_NOTIFICATION_ID,
                PhoneUtils.createMainActivityIntent(context), PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannels.CALL_LOG)
                .setSmallIcon(android.R.drawable.stat_notify_voicemail)
                .setContentTitle(context.getString(R.string.notification_voicemail_title))
                .setContentText(context.getResources().getQuantityString(R.plurals.notification_voicemail_count,
                        newMessages, newMessages))
                .setContentIntent(open);
        manager(context).notify(MWI_NOTIFICATION_ID, builder.build());
    }

    /**
     * Back to the call: this version's calls are on the main screen.
     */
    public void showInCallScreen(boolean video, boolean fromNotification) {
        Context context = ValnorelApp.getContext();
        context.startActivity(PhoneUtils.createMainActivityIntent(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * The user let the active call switch to video: the engine is told and the call shows again.
     */
    public void onVideoAccepted(Context context) {
        PhoneEvent call = EventManager.getInstance().getActiveCall();
        if (call != null) {
            call.acceptVideo();
            showInCallScreen(true, false);
        }
    }

    public void onVideoRejected(Context context) {
        PhoneEvent call = EventManager.getInstance().getActiveCall();
        if (call != null) {
            call.rejectVideo();
        }
    }

    public void cancelMwiNotification() {
        Context context = ValnorelApp.getContext();
        manager(context).cancel(MWI_NOTIFICATION_ID);
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

}

package valnorel;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The engine library: init loads it (here, the engine stand-in's instance), and the
 * notifications it owns are cancelled through it.
 */
public final class LibraryInit {

    private LibraryInit() {
    }

    public static void init(Context context) {
        PresenceService.getInstance();
    }

    public static void cancelNotification(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

}

package valnorel;

import android.content.Context;

/**
 * The start of a session, reported once the app is initialized.
 */
public class Analytics {

    private Context context;

    public void init(Context context) {
        this.context = context;
    }

    public void send() {
        AnalyticsInitializer.logEvent(context, "app_start");
    }

}

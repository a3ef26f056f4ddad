package valnorel;

import android.content.Context;
import android.os.Bundle;

/**
 * The app's usage events. There is no analytics service in this build, so an event is only
 * logged, and only while analytics is enabled.
 */
public final class AnalyticsInitializer {

    private static volatile boolean enabled;

    private AnalyticsInitializer() {
    }

    public static void setEnabled(Context context, boolean enabled) {
        AnalyticsInitializer.enabled = enabled;
    }

    public static void logEvent(Context context, String event) {
        logEvent(context, event, null);
    }

    public static void logEvent(Context context, String event, Bundle params) {
        if (enabled) {
            Logger.log("Analytics", event + (params == null ? "" : " " + params));
        }
    }

    public static void logEventOnly(Context context, String event) {
        logEvent(context, event);
    }

}

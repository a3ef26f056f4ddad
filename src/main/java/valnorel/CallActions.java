/*
 * Builds the intents for dial and message requests from the action strings and extra keys below;
 * the context parameters and the constructor keep nothing. A dial intent carries destination,
 * event and label, while a message intent carries only the destination.
 */
package valnorel;

import android.content.Context;
import android.content.Intent;

/**
 * The app's call and message requests, sent as local broadcasts to the screen that handles them.
 */
public class CallActions {

    public static final String ACTION_DIAL = "com.valnorel.android.action.DIAL";
    public static final String ACTION_MESSAGE = "com.valnorel.android.action.MESSAGE";
    public static final String EXTRA_DESTINATION = "destination";
    public static final String EXTRA_EVENT = "event";
    public static final String EXTRA_LABEL = "label";

    public CallActions(Context context) {
    }

    public static Intent createDialIntent(Context context, String destination, String event, String label) {
        return new Intent(ACTION_DIAL)
                .putExtra(EXTRA_DESTINATION, destination)
                .putExtra(EXTRA_EVENT, event)
                .putExtra(EXTRA_LABEL, label);
    }

    public static Intent createMessageIntent(Context context, String destination) {
        return new Intent(ACTION_MESSAGE).putExtra(EXTRA_DESTINATION, destination);
    }

}

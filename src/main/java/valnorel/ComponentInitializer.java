package valnorel;

import android.content.Context;

public final class ComponentInitializer {

    private ComponentInitializer() {
    }

    /**
     * Starts the presence component: its preferences and the watched contacts.
     */
    public static void init(Context context) {
        PresenceWatcher.getInstance().start();
    }

}

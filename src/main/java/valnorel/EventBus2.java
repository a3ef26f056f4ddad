package valnorel;

import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App-wide event bus keyed by event id: each registered token's handler receives the events
 * sent under its id as Messages (what = id, obj = the event's object).
 */
public final class EventBus2 {

    private static final EventBus2 instance = new EventBus2();

    private final List<ListenerToken> tokens = new CopyOnWriteArrayList<>();

    private EventBus2() {
    }

    public static EventBus2 getInstance() {
        return instance;
    }

    public void register(ListenerToken token) {
        tokens.add(token);
    }

    public void unregister(ListenerToken token) {
        tokens.remove(token);
    }

    public void send(int id, Object obj) {
        for (ListenerToken token : tokens) {
            if (token.id == id) {
                Message.obtain(token.handler, id, obj).sendToTarget();
            }
        }
    }

    public static class ListenerToken {
        private final int id;
        private final Handler handler;

        public ListenerToken(int id, Handler handler) {
            this.id = id;
            this.handler = handler;
        }
    }

}

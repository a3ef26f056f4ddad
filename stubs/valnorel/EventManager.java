package valnorel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the native SIP/media engine (libjniwrapper), which can't be had here: the engine's
 * calls and their listeners. Incoming calls come from the network, so here addCall (an incoming
 * call) creates one, and makeCall one the app places; listeners hear of added and removed calls
 * on the next PresenceService.pollEvents.
 */
public class EventManager {

    private static final EventManager instance = new EventManager();

    private final List<PhoneEvent> calls = new CopyOnWriteArrayList<>();
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private int outgoingCount;

    public static EventManager getInstance() {
        return instance;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void addCall(PhoneEvent call) {
        calls.add(call);
        PresenceService.getInstance().post(() -> {
            for (EventListener listener : listeners) {
                listener.onAttached(call);
                listener.onPowerStateOn(this);
            }
        });
    }

    /**
     * Places a call from the engine user to the number. There is no network to ring it, so it is
     * held as a call at once.
     */
    public PhoneEvent makeCall(int userId, String number) {
        PhoneEvent call = new PhoneEvent("out-" + (++outgoingCount), userId, number);
        addCall(call);
        return call;
    }

    public void removeCall(PhoneEvent call) {
        calls.remove(call);
        PresenceService.getInstance().post(() -> {
            for (EventListener listener : listeners) {
                listener.onDetached(call);
                listener.onPowerStateOff(call);
            }
        });
    }

    /**
     * The calls in the order they came, held ones included.
     */
    public List<PhoneEvent> getCalls() {
        return calls;
    }

    /**
     * Connects the two parties of call and target with each other; both calls then end here.
     */
    public void transfer(PhoneEvent call, PhoneEvent target) {
        removeCall(call);
        removeCall(target);
    }

    /**
     * The first call not on hold, or null.
     */
    public PhoneEvent getActiveCall() {
        for (PhoneEvent call : calls) {
            if (call.getState() != PhoneEvent.STATE_ON_HOLD) {
                return call;
            }
        }
        return null;
    }

    public boolean hasActiveCall() {
        return getActiveCall() != null;
    }

    /**
     * True while there is any call, held ones included.
     */
    public boolean hasActiveCalls() {
        return !calls.isEmpty();
    }

    public PhoneEvent findCall(String id) {
        for (PhoneEvent call : calls) {
            if (call.getId().equals(id)) {
                return call;
            }
        }
        return null;
    }

    public interface EventListener {
        /** A call became active. */
        void onPowerStateOn(EventManager manager);

        /** The call ended. */
        void onPowerStateOff(PhoneEvent phoneEvent);

        void onAttached(PhoneEvent phoneEvent);

        void onDetached(PhoneEvent phoneEvent);
    }
}

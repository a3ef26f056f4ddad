package valnorel;

/**
 * Stand-in for the native SIP/media engine (libjniwrapper), which can't be had here: a call as
 * EventManager holds it. State 6 is on hold; no other state is read.
 */
public class PhoneEvent {

    static final int STATE_ON_HOLD = 6;

    private final String id;
    private int state;

    public PhoneEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public void hold() {
        state = STATE_ON_HOLD;
    }

    public void unhold() {
        state = 0;
    }
}

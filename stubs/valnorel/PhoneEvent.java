package valnorel;

/**
 * Stand-in for the native SIP/media engine (libjniwrapper), which can't be had here: a call as
 * EventManager holds it. State 6 is on hold; no other state is read. A call the app places
 * (EventManager.makeCall) also knows its engine user and the number it calls. It keeps the
 * user's answers to the call's security method (ZRTP) and to a request to switch to video.
 */
public class PhoneEvent {

    static final int STATE_ON_HOLD = 6;

    private final String id;
    private int state;
    private int userId = -1;
    private String number;
    private Boolean zrtpAccepted;
    private boolean video;

    public PhoneEvent(String id) {
        this.id = id;
    }

    PhoneEvent(String id, int userId, String number) {
        this(id);
        this.userId = userId;
        this.number = number;
    }

    public int getUserId() {
        return userId;
    }

    public String getNumber() {
        return number;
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

    /**
     * The user's answer to the call's security method, null until answered.
     */
    public Boolean getZrtpAccepted() {
        return zrtpAccepted;
    }

    public void acceptZrtp() {
        zrtpAccepted = true;
    }

    public void rejectZrtp() {
        zrtpAccepted = false;
    }

    public void acceptVideo() {
        video = true;
    }

    public void rejectVideo() {
        video = false;
    }
}

package valnorel;

/**
 * Stand-in for the native SIP/media engine (libjniwrapper), which can't be had here: a call as
 * VoipCallManager holds it.
 */
public class VoipCall {

    private final String callId;
    private boolean onHold;

    public VoipCall(String callId) {
        this.callId = callId;
    }

    public String getCallId() {
        return callId;
    }

    public boolean isOnHold() {
        return onHold;
    }

    public void hold() {
        onHold = true;
    }

    public void unhold() {
        onHold = false;
    }
}

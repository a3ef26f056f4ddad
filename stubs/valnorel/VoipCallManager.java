package valnorel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the native SIP/media engine (libjniwrapper), which can't be had here: the engine's
 * VoIP calls. Calls come from the network, so here only addCall (an incoming call) creates one.
 */
public class VoipCallManager {

    private static final VoipCallManager instance = new VoipCallManager();

    private final List<VoipCall> calls = new CopyOnWriteArrayList<>();

    public static VoipCallManager getInstance() {
        return instance;
    }

    public void addCall(VoipCall call) {
        calls.add(call);
    }

    public void removeCall(VoipCall call) {
        calls.remove(call);
    }

    /**
     * The first call not on hold, or null.
     */
    public VoipCall getActiveCall() {
        for (VoipCall call : calls) {
            if (!call.isOnHold()) {
                return call;
            }
        }
        return null;
    }

    public VoipCall findCall(String callId) {
        for (VoipCall call : calls) {
            if (call.getCallId().equals(callId)) {
                return call;
            }
        }
        return null;
    }
}

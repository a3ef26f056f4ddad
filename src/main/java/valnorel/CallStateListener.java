/*
 * Puts an app call on hold when a cellular call is answered, and resumes it when the telephony
 * line goes idle. onCallStateChanged acts only while isValnorelRunning and
 * PollEventsService.isRunning both report true. On OFFHOOK it holds the EventManager active call,
 * or else the VoipCallManager active call, and records that call's id. On IDLE it tries to unhold
 * that id through both managers. A RINGING state during an app call may start a HoldTimer, which
 * OFFHOOK and IDLE stop. Callbacks arrive only after startListening has registered the listener.
 */
package valnorel;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.valnorel.android.phone.PollEventsService;

public class CallStateListener extends PhoneStateListener {
    private TelephonyManager telephonyManager;
    /**
     * Set only when this class placed a call on hold, so IDLE never resumes a call the user held.
     */
    private boolean callHeldByUs = false;
    private EventManager callManager = EventManager.getInstance();
    private VoipCallManager voipCallManager = VoipCallManager.getInstance();
    /**
     * One id is shared by both call managers; each unhold helper looks it up and acts only on a
     * match that is still on hold.
     */
    private String heldCallId = "-1";
    private HoldTimer holdTimer;
    private boolean listening = false;

    public CallStateListener(Context context) {
        telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if (StateChecks.isActiveState())
            Logger.log("PhoneStateListenerCallState", "Create PhoneStateListenerCallState object.");
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        if (StateChecks.isActiveState())
            Logger.log("PhoneStateListenerCallState", Logger.format("onCallStateChanged: state=%s", state));

        if (PhoneUtils.isValnorelRunning() && PollEventsService.isRunning())
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    // The timer starts only when an app or VoIP call is active and the
                    // ConfigFlag2823Gate is enabled.
                    if (hasActiveCall() || hasVoipCall()) {
                        if (new ConfigFlag2823Gate().isEnabled()) {
                            startTimer();
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // An EventManager call takes priority: when both kinds are active, only it is
                    // held.
                    if (hasActiveCall()) {
                        holdActiveCall();
                    } else if (hasVoipCall()) {
                        holdVoipCall();
                    }
                    // Stopped after the hold attempt, so a timer started while ringing ends once
                    // the incoming call is answered.
                    stopTimer();
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    if (callHeldByUs) {
                        unholdCall();
                        // Both managers are tried because heldCallId does not record which one
                        // owned the held call.
                        unholdVoipCall();
                        callHeldByUs = false;
                    }
                    stopTimer();
                    break;
            }
    }

    public void startListening() {
        // The flag keeps repeated calls from registering the listener twice.
        if(!listening){
            if(StateChecks.isActiveState()){
                Logger.log("PhoneStateListenerCallState", "Start call state listener.");
            }
            telephonyManager.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
            listening = true;
        }
    }

    public void stopListening() {
        if (StateChecks.isActiveState()){
            Logger.log("PhoneStateListenerCallState", "Stop call state listener.");
        }
        // Runs even when not listening, and always leaves the flag false.
        telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
        listening = false;
    }

    private void unholdCall() {
        PhoneEvent heldCall = callManager.findCall(heldCallId);
        if (heldCall != null && heldCall.getState() == PhoneEvent.STATE_ON_HOLD)
            heldCall.unhold();
    }

    private void holdActiveCall() {
        PhoneEvent currentCall = callManager.getActiveCall();
        if (currentCall != null) {
            currentCall.hold();
            callHeldByUs = true;
            heldCallId = currentCall.getId();
        }
    }

    private void unholdVoipCall() {
        VoipCall currentCall = voipCallManager.findCall(heldCallId);
        if (currentCall != null && currentCall.isOnHold())
            currentCall.unhold();
    }

    private void holdVoipCall() {
        VoipCall currentCall = voipCallManager.getActiveCall();
        if (currentCall != null) {
            currentCall.hold();
            callHeldByUs = true;
            heldCallId = currentCall.getCallId();
        }
    }

    private boolean hasActiveCall() {
        return callManager.getActiveCall() != null;
    }

    private boolean hasVoipCall() {
        return voipCallManager.getActiveCall() != null;
    }

    private void startTimer() {
        holdTimer = new HoldTimer(1);
        holdTimer.start();
    }

    private void stopTimer() {
        // The null check lets OFFHOOK and IDLE call this when no timer was started.
        if (holdTimer != null) {
            holdTimer.stop();
            holdTimer = null;
        }
    }
}

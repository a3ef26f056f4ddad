package valnorel;

/**
 * Whether push notifications can serve a SIP account: only once the push service has handed the
 * app a token.
 */
public class SipAccountChecker {

    private final PushManager pushManager;

    public SipAccountChecker(PushManager pushManager) {
        this.pushManager = pushManager;
    }

    public boolean isSupported(Account4 account) {
        return pushManager.isPushRegistered();
    }
}

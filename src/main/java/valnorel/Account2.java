package valnorel;

/**
 * One account's phone session, as SessionRegistry holds it.
 */
public class Account2 {

    public enum SessionState {
        IDLE
    }

    private final SipAccount sipAccount;

    public Account2(SipAccount sipAccount) {
        this.sipAccount = sipAccount;
    }

    public SipAccount getSipAccount() {
        return sipAccount;
    }
}

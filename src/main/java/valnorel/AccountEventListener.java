package valnorel;

/**
 * Hears account events (101: the account's registration state changed). PollEventsService hands
 * one to AccountService while it runs.
 */
public interface AccountEventListener {

    void onAccountEvent(int event, SipAccount account);
}

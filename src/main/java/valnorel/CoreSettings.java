package valnorel;

/**
 * What the engine reports about registrations and presence subscriptions. PresenceWatcher
 * implements it; PollEventsService hands it to the engine.
 */
public interface CoreSettings {

    void onRegistered(int accountId);

    void onUnregistered(int accountId);

    void onRegistrationFailed(int accountId);

    void onSubscribeRequest(int userId, int subscriptionId, String accountId, String domain,
                            String subscribePresence);

    void onSubscriptionClosed(int userId, int subscriptionId, String reason);

    void onContactStateChanged(int userId, int numberId, ContactState state, String presence);

    void onSubscriptionRejected(int userId, int subscriptionId, RejectionReason reason,
                                String presence);

    void onSubscriptionFailed(int userId, int numberId);
}

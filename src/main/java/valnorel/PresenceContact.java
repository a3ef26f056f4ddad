package valnorel;

/**
 * A watched number, or the user's own presence, as PresenceWatcher tracks it. Presence codes are
 * PresenceWatcher's. Listeners are keyed by the object itself, so equality is identity.
 */
public class PresenceContact {
    public int accountId;
    public String number;
    /** Engine id of the subscription to this number; -1 while not subscribed. */
    public Integer numberId;
    /** Engine id of this number's subscription to the user; -1 while there is none. */
    public int subscriptionId;
    public int presence;
    /** Presence to return to after an automatic change. */
    public int savedPresence;
    public boolean publishPresence;
    public boolean subscribePresence;
    public int failureCount;

    /**
     * Clears the engine ids, the presence and the failure count.
     */
    public void resetState() {
        numberId = -1;
        subscriptionId = -1;
        presence = 0;
        failureCount = 0;
    }

    /**
     * A copy to change and hand back through copyFrom.
     */
    public PresenceContact copy() {
        PresenceContact copy = new PresenceContact();
        copy.copyFrom(this);
        return copy;
    }

    public void copyFrom(PresenceContact other) {
        accountId = other.accountId;
        number = other.number;
        numberId = other.numberId;
        subscriptionId = other.subscriptionId;
        presence = other.presence;
        savedPresence = other.savedPresence;
        publishPresence = other.publishPresence;
        subscribePresence = other.subscribePresence;
        failureCount = other.failureCount;
    }
}

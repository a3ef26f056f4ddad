package valnorel;

/**
 * Stand-in for the native SIP/media engine (libjniwrapper), which can't be had here: why a
 * presence subscription is rejected.
 */
public enum RejectionReason {
    REJECTION_REJECT
}

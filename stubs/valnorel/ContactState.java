package valnorel;

/**
 * Stand-in for the native SIP/media engine (libjniwrapper), which can't be had here: the presence
 * state of a contact as the engine publishes and reports it.
 */
public enum ContactState {
    CONTACT_STATE_OFFLINE,
    CONTACT_STATE_ONLINE
}

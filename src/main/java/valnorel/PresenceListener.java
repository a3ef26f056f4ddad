package valnorel;

/**
 * Hears presence changes of one contact (or of the user's own presence) from PresenceWatcher.
 */
public interface PresenceListener {

    void onPresenceChanged(PresenceContact contact);
}

package valnorel;

/**
 * Whether the app must be deactivated: when the branding says to exit on a depleted or failed
 * activation (2816, 2817) and the certificate session failed.
 */
public class AppStateTracker {

    public boolean shouldDeactivate() {
        boolean exitOnFailure = Config.getConfiguration().getBoolean(2816)
                || Config.getConfiguration().getBoolean(2817);
        return exitOnFailure && SessionManager.getSession().isFailure();
    }

}

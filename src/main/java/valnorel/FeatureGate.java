/*
 * Decides whether a feature is enabled and active. Config key 2801 forces it off; otherwise 2802
 * forces it on; otherwise the subclass flag decides. An enabled feature is active only when the
 * provisioning session succeeded.
 */
package valnorel;

public abstract class FeatureGate {

    /**
     * These four keys are read once at construction, so an existing gate does not see later config
     * changes.
     */
    private final boolean disabledByConfig = Config.getConfiguration()
            .getBoolean(2801);
    private final boolean enabledByConfig = Config.getConfiguration()
            .getBoolean(2802);
    private final boolean warnWhenInactive = Config.getConfiguration()
            .getBoolean(2818);
    private final boolean warnOnFailure = Config.getConfiguration()
            .getBoolean(2819);

    public boolean isActive() {
        if (!isEnabled()) {
            return false;
        }

        final ProvisioningSession session = SessionManager.getSession();
        return session.isSuccess();
    }

    public boolean needsActivation() {
        return !isEnabled() || isEnabled() && !isActive() && warnWhenInactive;
    }

    public boolean showFailureWarning() {
        return isEnabled() && !isActive() && warnOnFailure;
    }

    public boolean isEnabled() {
        boolean enable = false;
        if (disabledByConfig) {
            enable = false;
        } else if (enabledByConfig) {
            enable = true;
        } else {
            enable = isFlagEnabled();
        }
        return enable;
    }

    protected abstract boolean isFlagEnabled();

}

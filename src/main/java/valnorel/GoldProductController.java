/*
 * On activation, this toggle sets the stored "is_enabled" flag to true and syncs accounts. On
 * deactivation, it clears the flag unless FeatureFlags.isProFeatureJ() is true; both methods
 * ignore their boolean argument.
 */
package valnorel;

public class GoldProductController implements StatusToggle {
    @Override
    public void setActive(boolean z) {
        AccountManager3.getInstance().putBoolean("is_enabled", true);
        PhoneUtils.syncAccounts();
    }

    @Override
    public void setInactive(boolean z) {
        if (!FeatureFlags.isProFeatureJ()) {
            AccountManager3.getInstance().putBoolean("is_enabled", false);
        }
    }
}

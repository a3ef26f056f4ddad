/*
 * Answers feature availability questions from configuration flags, the app's license state, the
 * build edition and the session. Many checks require two configuration booleans to both be true,
 * and several also accept a valid license as an alternative. isProFeatureI builds on
 * isProFeatureJ, and isProFeatureM combines K with J, so changing J affects both.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

public final class FeatureFlags {

    private FeatureFlags() {
    }

    /**
     * True when both flags are set, or when the app holds a valid license regardless of the flags.
     */
    public static boolean isProFeatureA() {
        ValnorelApp app = ValnorelApp.getInstance();
        return (Config.getConfiguration().getBoolean(1729)
                && Config.getConfiguration().getBoolean(2329))
                || app.hasValidLicense();
    }

    /**
     * Unlike A, this has no license fallback, so both flags must be set.
     */
    public static boolean isProFeatureB() {
        return Config.getConfiguration().getBoolean(1728)
                && Config.getConfiguration().getBoolean(2328);
    }

    @Deprecated
    public static boolean isProFeatureC() {
        ValnorelApp app = ValnorelApp.getInstance();
        return (Config.getConfiguration().getBoolean(1706)
                && Config.getConfiguration().getBoolean(2306))
                || app.hasValidLicense();
    }

    public static boolean isProFeatureD() {
        ValnorelApp app = ValnorelApp.getInstance();
        return (Config.getConfiguration().getBoolean(1708)
                && Config.getConfiguration().getBoolean(2308))
                || app.hasValidLicense();
    }

    public static boolean isProFeatureE() {
        return Config.getConfiguration().getBoolean(1707)
                && Config.getConfiguration().getBoolean(2307);
    }

    public static boolean isProFeatureF() {
        ValnorelApp app = ValnorelApp.getInstance();
        return (Config.getConfiguration().getBoolean(1715)
                && Config.getConfiguration().getBoolean(2315))
                || app.hasValidLicense();
    }

    public static boolean isProFeatureG() {
        ValnorelApp app = ValnorelApp.getInstance();
        return (Config.getConfiguration().getBoolean(1726)
                && Config.getConfiguration().getBoolean(2316)) || app.hasValidLicense();
    }

    public static boolean isProFeatureH() {
        return Config.getConfiguration().getBoolean(1723)
                && Config.getConfiguration().getBoolean(2324);
    }

    /**
     * Besides its flag pair, the privacy edition or any condition of isProFeatureJ turns this on.
     */
    public static boolean isProFeatureI() {
        return (Config.getConfiguration().getBoolean(1727)
                && Config.getConfiguration().getBoolean(2327))
                || BuildEdition.includesPrivacy()
                || isProFeatureJ();

    }

    /**
     * One flag is enough here; the secure edition or an active session also turns it on.
     */
    public static boolean isProFeatureJ() {
        return Config.getConfiguration().getBoolean(1731)
                || BuildEdition.includesSecure()
                || SessionManager.getSession().isActive();
    }

    public static boolean isProFeatureK() {
        return Config.getConfiguration()
                .getBoolean(1732);
    }

    public static boolean isProFeatureL() {
        return Config.getConfiguration().getBoolean(2314)
                && Config.getConfiguration().getBoolean(1714);
    }

    /**
     * True only when K is on and neither J nor a valid license applies; for example K on, flag
     * 1731 off, a non-secure build, an inactive session and no license gives true.
     */
    public static boolean isProFeatureM() {

        return isProFeatureK()
                && !(isProFeatureJ()
                || ValnorelApp.getInstance().hasValidLicense());
    }

    public static boolean isProFeatureN() {
        return Config.getConfiguration().getBoolean(1719)
                && Config.getConfiguration().getBoolean(2320);
    }

    public static boolean isProFeatureO() {
        return Config.getConfiguration().getBoolean(1720)
                && Config.getConfiguration().getBoolean(2321);
    }

    public static boolean isProFeatureP() {
        return Config.getConfiguration().getBoolean(1725)
                && Config.getConfiguration().getBoolean(2326);
    }

    public static boolean isProFeatureQ(){
        ValnorelApp app = ValnorelApp.getInstance();
        return (Config.getConfiguration().getBoolean(1730)
                && Config.getConfiguration().getBoolean(2330))
                || app.hasValidLicense();
    }

    /**
     * The global unlock: a valid combo subscription includes every feature.
     */
    public static boolean isAllUnlocked() {
        // Returns true at the first available combo subscription; an empty list gives false.
        for (Product combo : Products.getComboSubscriptions()) {
            if (combo.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A maximum of zero or less means no limit; with a maximum of 3, three or more accounts report
     * the quota as reached.
     */
    public static boolean isQuotaReached() {
        int maxAccounts = Config.getConfiguration().getInteger(102);
        int accountsSize = AccountRegistry.getAccounts().size();

        return maxAccounts > 0 && accountsSize >= maxAccounts;
    }

}

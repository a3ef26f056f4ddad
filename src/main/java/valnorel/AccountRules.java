package valnorel;

/**
 * Rules AccountManager2 applies to an account before it registers it or makes it the default.
 */
final class AccountRules {

    private AccountRules() {
    }

    /**
     * An account registers only when the configuration enables its protocol.
     */
    static boolean isRegistrationDisabled(Account4 account) {
        if (Protocol.PROTO_SIP.equals(account.getProtocol())) {
            return !FeatureFlags.isProFeatureN();
        }
        if (Protocol.PROTO_IAX.equals(account.getProtocol())) {
            return !FeatureFlags.isProFeatureO();
        }
        return true;
    }

    /**
     * An account created with a codec list of its own (simple flow) becomes the default.
     */
    static boolean isForcedDefault(Account4 account) {
        return account.isSimpleFlow();
    }
}

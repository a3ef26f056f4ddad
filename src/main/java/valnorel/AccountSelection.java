package valnorel;

/**
 * Which account is the default, and which accounts can't be chosen (their protocol is not
 * enabled, so they don't register).
 */
public final class AccountSelection {

    private AccountSelection() {
    }

    /**
     * -1 when no default is stored.
     */
    public static int getDefaultAccountId() {
        Account4 account = AccountManager3.getInstance().getDefault();
        return account == null ? -1 : account.getAccountId();
    }

    public static boolean isRestricted(Account4 account) {
        return AccountRules.isRegistrationDisabled(account);
    }

}

package valnorel;

/**
 * Service tier of an account.
 */
public final class AccountTier {

    public enum Tier {
        PRO
    }
}

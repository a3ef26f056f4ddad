package valnorel;

/**
 * The app's registry of account sessions (ValnorelApp.settingsStore).
 */
public class AccountManager extends SessionRegistry {

    private static final AccountManager instance = new AccountManager();

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return instance;
    }
}

package valnorel;

import android.util.SparseArray;

/**
 * The stored accounts by account id, as AccountManager3 held them at the last refresh.
 */
public class AccountCache {

    private static final AccountCache instance = new AccountCache();

    private SparseArray<Account4> accounts = new SparseArray<>();

    public static AccountCache getInstance() {
        return instance;
    }

    public synchronized void refresh() {
        SparseArray<Account4> stored = new SparseArray<>();
        for (Account4 account : AccountManager3.getInstance().getAccountList()) {
            stored.put(account.getAccountId(), account);
        }
        accounts = stored;
    }

    public synchronized SparseArray<Account4> getAccounts() {
        return accounts;
    }
}

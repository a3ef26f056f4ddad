/*
 * Reads stored accounts by querying the app's content provider, and counts registered sessions.
 * Each read runs a new query ordered by account_id, and AccountManager3.readAccount turns each row
 * into an Account4. setContentResolver must be called before any query, because query uses the
 * static resolver.
 */
package valnorel;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Read access to the stored accounts, through the app's content provider, and to their
 * registration.
 */
public class AccountRegistry {

    private static final Uri ACCOUNT_URI = Uri.parse("content://com.hayo.android.app.provider/account");
    private static final AccountRegistry instance = new AccountRegistry();
    /**
     * Null until setContentResolver is called.
     */
    private static ContentResolver contentResolver;

    public static void setContentResolver(ContentResolver resolver) {
        contentResolver = resolver;
    }

    public static AccountRegistry getInstance() {
        return instance;
    }

    public static List<Account4> getAccounts() {
        return query(null, null);
    }

    /**
     * Null when no account has that id.
     */
    public Account4 getAccount(int accountId) {
        // The id is passed as a selection argument; if several rows matched, the lowest ordered
        // row would be returned.
        List<Account4> accounts = query("account_id = ?", new String[]{String.valueOf(accountId)});
        return accounts.isEmpty() ? null : accounts.get(0);
    }

    public Account4 getDefaultAccount() {
        return AccountManager3.getInstance().getDefault();
    }

    public int size() {
        // Runs a full query and builds every account just to count them.
        return getAccounts().size();
    }

    /**
     * How many accounts read READY.
     */
    public int getRegisteredCount() {
        int count = 0;
        for (Account2 session : AccountManager.getInstance().getSessions()) {
            // Counts sessions from AccountManager, not rows from the provider, so the result can
            // differ from size().
            if (session.getSipAccount().getRegistrationState() == SipAccount.RegistrationState.READY) {
                count++;
            }
        }
        return count;
    }

    private static List<Account4> query(String selection, String[] selectionArgs) {
        List<Account4> accounts = new ArrayList<>();
        // Try-with-resources closes the cursor even if reading a row throws.
        try (Cursor cursor = contentResolver.query(ACCOUNT_URI, null, selection, selectionArgs,
                "account_id")) {
            while (cursor.moveToNext()) {
                accounts.add(AccountManager3.readAccount(cursor));
            }
        }
        return accounts;
    }
}

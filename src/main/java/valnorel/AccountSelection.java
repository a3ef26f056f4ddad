package valnorel;

import android.app.Activity;
import android.app.AlertDialog;

import com.hayo.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

import java.util.ArrayList;
import java.util.List;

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

    /**
     * Forgets the stored default account.
     */
    public static void clear() {
        AccountManager3.getInstance().setValue("default_account_id", null);
    }

    /**
     * Lets the user pick the default among the stored accounts that can be chosen; nothing shows
     * when there is none.
     */
    public static void show(Activity activity, boolean cancelable) {
        List<Account4> accounts = new ArrayList<>();
        for (Account4 account : AccountManager3.getInstance().getAccountList()) {
            if (!isRestricted(account)) {
                accounts.add(account);
            }
        }
        if (accounts.isEmpty()) {
            return;
        }
        String[] names = new String[accounts.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = accounts.get(i).getName();
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.select_default_account)
                .setItems(names, (dialog, which) -> {
                    AccountManager3.getInstance().saveDefault(accounts.get(which));
                    ValnorelApp.getInstance().nativeWrapper.setDefaultAccount(accounts.get(which));
                })
                .setCancelable(cancelable)
                .show();
    }

}

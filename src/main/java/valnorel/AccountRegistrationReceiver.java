package valnorel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valnorel.android.phone.ValnorelApp;

/**
 * Carries out AccountUpdater's broadcasts for the stored account named by the "account_id" extra.
 * Unregistering drops the account's user, so the registration that follows builds it anew from
 * the saved settings.
 */
public class AccountRegistrationReceiver extends BroadcastReceiver {

    public static final String ACTION_REGISTER = "com.valnorel.android.phone.REGISTER_ACCOUNT";
    public static final String ACTION_UNREGISTER = "com.valnorel.android.phone.UNREGISTER_ACCOUNT";

    @Override
    public void onReceive(Context context, Intent intent) {
        Account4 account = AccountCache.getInstance().getAccounts().get(intent.getIntExtra("account_id", -1));
        if (account == null) {
            return;
        }
        AccountManager2 accounts = ValnorelApp.getInstance().nativeWrapper;
        if (ACTION_REGISTER.equals(intent.getAction())) {
            try {
                accounts.registerAccount(account);
            } catch (ProvisioningException e) {
                PhoneUtils.logException("AccountRegistrationReceiver", e);
            }
        } else {
            accounts.unregisterAccount(account, true, true, false);
        }
    }
}

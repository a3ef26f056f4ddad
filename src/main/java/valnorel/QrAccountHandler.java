/*
 * Base for screens that create an account from QR data. createAccount runs AccountCreator with the
 * account's own codec list and this object as listener. Both listener callbacks set result code
 * 2009 and finish the activity; synchronous exceptions go to showError. Subclasses supply the
 * account and both displays.
 */
package valnorel;

import android.app.Activity;
import android.database.sqlite.SQLiteException;

import com.hayo.android.app.R;

public abstract class QrAccountHandler implements AccountCreator.AccountCreationListener {

    protected Activity activity;

    public QrAccountHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAccountCreated(Account4 account) {
        showSuccess(account);
        finishWithResult();
    }

    @Override
    public void onCreationFailed() {
        finishWithResult();
    }

    protected abstract Account4 getAccount();

    protected abstract void showSuccess(Account4 account);

    protected abstract void showError(String errorMessage);

    /**
     * SQLite errors show their own message, while provisioning errors show a fixed string.
     */
    protected void createAccount(Account4 account) {
        AccountCreator accountCreator = new AccountCreator(account,
                activity, this, account.getCodecList());
        try {
            accountCreator.createAccount();
        } catch (SQLiteException exception) {
            showError(exception.getMessage());
        } catch (ProvisioningException exception) {
            showError(activity.getString(R.string.toast_qr_create_account_failed));
        }
    }

    private void finishWithResult() {
        activity.setResult(2009);
        activity.finish();
    }
}

/*
 * Creates and stores one account, then reports the outcome to an AccountCreationListener. A
 * boolean configuration entry, read once in the constructor, picks the path. The simple path
 * unregisters and clears every stored account before saving. The other path looks up a stored
 * account with the same name and, if one exists, defers saving until a dialog is accepted. Saving
 * inserts the row, writes codec, number-rewriting and access-number settings under the new id,
 * registers the account or only adds its wrapper, and then calls onAccountCreated.
 */
package valnorel;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import com.hayo.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

import java.util.List;

public class AccountCreator implements DuplicateAccountDialog.Listener {

    private final ValnorelApp app = ValnorelApp.getInstance();

    private AccountCreationListener callback;
    private Account4 account;
    private Account4 existingAccount;
    private Context context;
    private AccountManager3 accountStore;
    /**
     * When not null, insertAccount marks the account as simple-flow and writes these codecs to
     * both codec tables; when null, both steps are skipped.
     */
    private List<CodecConfig> codecList;
    /**
     * Fixed at construction, so a later change to the configuration does not affect an existing
     * creator.
     */
    private boolean useSimpleFlow;

    public AccountCreator(Account4 account, Context context, AccountCreationListener callback,
                          List<CodecConfig> codecList) {
        this.accountStore = AccountManager3.getInstance();
        this.callback = callback;
        this.account = account;
        this.context = context;
        this.codecList = codecList;
        useSimpleFlow = Config.getConfiguration().getBoolean(101);
    }

    /**
     * Exceptions reach the caller only from a save that runs directly. When the duplicate dialog
     * is shown, this returns without saving, and saving resumes in onDialogAccepted.
     */
    public void createAccount() throws SQLiteException, ProvisioningException {
        if (useSimpleFlow) {
            createNewAccount();
        } else {
            resolveDuplicateName();
        }
    }

    /**
     * Runs the deferred save after the user accepts the duplicate dialog. No caller is left to
     * catch here, so both failure kinds are shown and reported through onCreationFailed, the only
     * place in this class that calls it.
     */
    @Override
    public void onDialogAccepted() {
        try {
            saveAndFinish();
        } catch (SQLiteException exception) {
            PhoneUtils.showParseError("AccountRecorder", exception.getMessage(), exception.getMessage());
            callback.onCreationFailed();
        } catch (ProvisioningException exception) {
            PhoneUtils.showParseError("AccountRecorder", app.getString(R.string.toast_qr_create_account_failed),
                    exception.getMessage());
            callback.onCreationFailed();
        }
    }

    private void createNewAccount() throws SQLiteException, ProvisioningException {
        // Every stored account is unregistered without a notification update before the store is
        // cleared, and only then is the new account saved.
        disableAllAccounts();
        saveAndFinish();
    }

    private void resolveDuplicateName() throws SQLiteException, ProvisioningException {
        existingAccount = accountStore.getAccountByName(account.getName());
        if (existingAccount != null) {
            showDuplicateDialog();
        } else {
            saveAndFinish();
        }
    }

    /**
     * If the context has no AppCompat activity, or the activity is finishing or destroyed, no
     * dialog appears and nothing is saved, so neither listener callback fires.
     */
    private void showDuplicateDialog() throws SQLiteException {
        DuplicateAccountDialog dialog = new DuplicateAccountDialog(context, existingAccount, account, this);
        AppCompatActivity activity = AccountUtils.getAppCompatActivity(context);
        if (activity != null) {
            boolean isDestroyed = false;
            // isDestroyed exists only from API 17, so older devices check only isFinishing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                isDestroyed = activity.isDestroyed();
            }

            if (!activity.isFinishing() && !isDestroyed) {
                dialog.showDialog(activity.getSupportFragmentManager());
            }
        }
    }

    private void saveAndFinish() throws SQLiteException, ProvisioningException {
        insertAccount();
        callback.onAccountCreated(account);
    }

    private void insertAccount() throws ProvisioningException, SQLiteException {
        if (codecList != null) {
            account.setSimpleFlow(true);
        }

        // The code treats -1 as a failed insert and throws before any dependent settings are
        // written.
        long id = accountStore.addAccount(account);
        if (id == -1) {
            throw new SQLiteException(app.getString(R.string.msg_insert_account_failed));
        }
        // The id must be set before the saves below, because each of them keys its rows by
        // account.getAccountId().
        account.setAccountId((int) id);

        if (codecList != null) {
            saveCodecs();
        }

        AccountSettingsSaver.saveNumberRewriting(account);
        AccountSettingsSaver.saveAccessNumbers(account);

        // Auto-register accounts go through full registration, which also adds a wrapper if
        // needed. Other accounts only get the wrapper.
        if (account.shouldAutoRegister()) {
            app.nativeWrapper.registerAccount(account);
        } else {
            app.nativeWrapper.addAccountWrapper(account);
        }
        SessionManager.getSession().restoreCredentials();
    }

    /**
     * Both the audio and the video table receive the same list. saveAccountCodecs ignores entries
     * that a table does not already hold, so one mixed list can serve both.
     */
    private void saveCodecs() {
        AccountSettingsSaver.saveAccountCodecs("account_codec", codecList, account);
        AccountSettingsSaver.saveAccountCodecs("account_video_codec", codecList, account);
    }

    private void disableAllAccounts() {
        app.nativeWrapper.unregisterAllAccounts(false);
        accountStore.clearAccounts();
    }

    /**
     * Callbacks that end creation. onCreationFailed fires only for failures after the duplicate
     * dialog; errors on the direct path are thrown from createAccount instead.
     */
    public interface AccountCreationListener {
        void onAccountCreated(Account4 account);

        void onCreationFailed();
    }
}

/*
 * Edits one account's settings on a preference screen and saves them when asked. onCreate finds
 * the account from the arguments and binds the fields. It fills them from the stored account or
 * from the configuration, then registers the preferences that show their values as summaries.
 * Edits to most fields record their keys in changedKeys. On save, buildAccount writes the field
 * values onto a fresh read of the stored account, and subclasses add their own changes through
 * collectAccountChanges and trackChange. The account is then created, passed to the base class's
 * save, or saved by SaveAccountTask on a background thread.
 */
package valnorel;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.hayo.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Settings of one account, given by the "account_id" argument (the configuration's defaults when
 * there is none). The fields are edited in their own preferences file, apart from the app's
 * settings. Saving builds the account from the fields: a change of a key in changedKeys saves and
 * re-registers it (AccountUpdater); changes that trackChange or changedExtras name are applied to
 * the registered account as they are (AccountManager2.applyAccountChanges); a new account is
 * created (AccountCreator).
 */
public abstract class AccountPreferencesFragment extends BasePreferenceFragment
        implements Preference.OnPreferenceChangeListener {

    /**
     * The account loaded in onCreate, or a new Account4 when the arguments name none or no stored
     * account matches; the save builds from its id.
     */
    protected Account4 currentAccount;
    protected EditTextPreference accountNamePreference;
    protected EditTextPreference userNamePreference;
    protected EditTextPreference passwordPreference;
    protected EditTextPreference hostPreference;
    /** The registration expiry time, whose default follows the transport. */
    protected EditTextPreference transportDependentPreference;
    /** Keys of the changed settings that need the account registered again. */
    protected final Set<String> changedKeys = new HashSet<>();
    /** Changes the registered account takes as they are (AccountManager2.AccountChange names). */
    protected final Set<String> changedExtras = new HashSet<>();
    /**
     * Filled once in onCreate by addDependentPreferences; every shared-preference change refreshes
     * the summaries of these preferences.
     */
    private final PreferenceGroupManager groupManager = new PreferenceGroupManager();
    /**
     * Set when a SaveAccountTask starts and not cleared in this class, so further save requests
     * are ignored until the task closes the screen.
     */
    private boolean saving;

    public abstract int getPreferencesResource();

    public abstract int getTitleResource();

    public abstract void collectAccountChanges(Account4 oldAccount, Account4 newAccount);

    public abstract void saveVideoCodecs(int accountId);

    public abstract Protocol getProtocolType();

    @Override
    public int getPreferencesXmlResId() {
        return getPreferencesResource();
    }

    @Override
    public int getTitleResId() {
        return getTitleResource();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Set before the superclass call, so the fields are kept in the separate
        // "account_preferences" file instead of the app's settings.
        getPreferenceManager().setSharedPreferencesName("account_preferences");
        super.onCreatePreferences(savedInstanceState, rootKey);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing bundle or key gives -1, which skips the registry lookup and leads to a new
        // account.
        int accountId = getArguments() == null ? -1 : getArguments().getInt("account_id", -1);
        Account4 stored = accountId == -1 ? null : AccountRegistry.getInstance().getAccount(accountId);
        currentAccount = stored == null ? new Account4() : stored;
        // Must run first: loadDefaults, loadAccount and addDependentPreferences all use the fields
        // it sets.
        findPreferences();
        if (stored == null) {
            // Reached for a new account and also for an id that is no longer stored.
            loadDefaults();
        } else {
            loadAccount(stored);
        }
        addDependentPreferences(groupManager);
        // Summaries are filled here; after this, only shared-preference changes refresh them.
        groupManager.showValues();
    }

    protected void findPreferences() {
        accountNamePreference = findPreference(getString(R.string.pref_key_account_name));
        userNamePreference = findPreference(getString(R.string.pref_key_username));
        passwordPreference = findPreference(getString(R.string.pref_key_password));
        hostPreference = findPreference(getString(R.string.pref_key_host));
        transportDependentPreference = findPreference(getString(R.string.pref_key_registration_expiry_time));
        // The account name gets no change listener, so editing it adds nothing to changedKeys.
        userNamePreference.setOnPreferenceChangeListener(this);
        passwordPreference.setOnPreferenceChangeListener(this);
        hostPreference.setOnPreferenceChangeListener(this);
        transportDependentPreference.setOnPreferenceChangeListener(this);
    }

    protected void loadDefaults() {
        accountNamePreference.setText("");
        userNamePreference.setText("");
        passwordPreference.setText("");
        // Host and expiry time take the configuration's values; the other fields start empty.
        hostPreference.setText(Config.getConfiguration().getString(201));
        transportDependentPreference.setText(Config.getConfiguration().getString(220));
    }

    protected void loadAccount(Account4 account) {
        accountNamePreference.setText(account.getName());
        userNamePreference.setText(account.getUsername());
        passwordPreference.setText(account.getPassword());
        hostPreference.setText(account.getHost());
        transportDependentPreference.setText(account.getRegistrationExpireTime());
    }

    /**
     * A fresh copy of the stored account (a new one while there is none) with the fields' values.
     */
    protected Account4 buildAccount(Account4 account) {
        // The account is read again from the registry, so the result starts from the stored state;
        // an id of -1, or an id no longer stored, yields a new Account4.
        Account4 stored = account.getAccountId() == -1 ? null
                : AccountRegistry.getInstance().getAccount(account.getAccountId());
        Account4 updatedAccount = stored == null ? new Account4() : stored;
        if (stored != null) {
            // Only a stored account has a call-through configuration to copy.
            updatedAccount.setCallThroughConfig(AccountManager3.getInstance().getCallThroughConfig(stored.getAccountId()));
        }
        updatedAccount.setProtocol(getProtocolType());
        updatedAccount.setName(accountNamePreference.getText());
        // User name, host and expiry time are trimmed, so surrounding spaces never reach the
        // account; the name and password are kept as typed.
        updatedAccount.setUsername(userNamePreference.getText().trim());
        updatedAccount.setPassword(passwordPreference.getText());
        updatedAccount.setHost(hostPreference.getText().trim());
        updatedAccount.setRegistrationExpireTime(transportDependentPreference.getText().trim());
        return updatedAccount;
    }

    /**
     * The password is left out, so its summary never shows the value; subclasses can override this
     * to add their own preferences.
     */
    protected void addDependentPreferences(PreferenceGroupManager groupPreferenceManager) {
        groupPreferenceManager.addPreference(accountNamePreference);
        groupPreferenceManager.addPreference(userNamePreference);
        groupPreferenceManager.addPreference(hostPreference);
        groupPreferenceManager.addPreference(transportDependentPreference);
    }

    @Override
    protected final void onPreferencesChanged(SharedPreferences sharedPreferences, String key) {
        handleSharedPreferenceChanged(sharedPreferences, key);
    }

    protected void handleSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        groupManager.showValues();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Records the key and returns true, so the preference keeps the new value; a key changed
        // twice is held once.
        changedKeys.add(preference.getKey());
        return true;
    }

    protected void trackChange(String oldValue, String newValue, String change) {
        // TextUtils.equals counts two nulls as equal, but null against "" still counts as a
        // change.
        if (!TextUtils.equals(oldValue, newValue)) {
            changedExtras.add(change);
        }
    }

    @Override
    public void onSaveRequested() {
        // A save is already running, so a second task is never started.
        if (saving) {
            return;
        }
        Account4 account = buildAccount(currentAccount);
        // Runs before the branch, so the changes subclasses record count toward the choice below.
        collectAccountChanges(currentAccount, account);
        // An id of -1 means the account was never stored, so it is created rather than updated.
        if (account.getAccountId() == -1) {
            createAccount(account);
        } else if (changedKeys.isEmpty() && changedExtras.isEmpty()) {
            // Nothing was recorded, so the account is neither saved here nor re-registered.
            super.onSaveRequested();
        } else {
            // Set before execute, so a request that arrives while the task runs is dropped.
            saving = true;
            new SaveAccountTask(this, account).execute();
        }
    }

    private void createAccount(Account4 account) {
        FragmentActivity activity = requireActivity();
        AccountCreator.AccountCreationListener listener = new AccountCreator.AccountCreationListener() {
            @Override
            public void onAccountCreated(Account4 created) {
                // Success closes the screen; on failure it stays open with a message.
                activity.finish();
            }

            @Override
            public void onCreationFailed() {
                ToastHelper.show(activity, R.string.msg_insert_account_failed);
            }
        };
        try {
            new AccountCreator(account, activity, listener, null).createAccount();
        } catch (SQLiteException | ProvisioningException e) {
            // A database or provisioning failure is logged and reported through the same failure
            // path as the listener.
            PhoneUtils.logException("AccountPreferencesFragment", e);
            listener.onCreationFailed();
        }
    }

    /**
     * Saves off the main thread, since AccountUpdater waits for the account to settle, then
     * closes the screen.
     */
    private static class SaveAccountTask extends AsyncTask<Void, Void, Void> {
        /**
         * The task keeps a reference to the fragment until it finishes.
         */
        private final AccountPreferencesFragment fragment;
        private final Account4 account;
        private final Set<String> changedKeys;
        private final Set<String> changedExtras;

        SaveAccountTask(AccountPreferencesFragment fragment, Account4 account) {
            this.fragment = fragment;
            this.account = account;
            // The sets are copied, so later edits to the fragment's sets don't reach the running
            // task.
            this.changedKeys = new HashSet<>(fragment.changedKeys);
            this.changedExtras = new HashSet<>(fragment.changedExtras);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            fragment.saveVideoCodecs(account.getAccountId());
            // Read after the codec screen's edits are saved, so the save keeps them.
            account.setCodecList(AccountManager3.getInstance().loadPresets(account.getAccountId()));
            // Any change that needs re-registration goes to AccountUpdater alone; changedExtras
            // are then not applied separately.
            if (!changedKeys.isEmpty()) {
                AccountUpdater.updateAccount(account);
                return null;
            }
            // Without such changes the account is stored, and the registered SipAccount is given
            // the change names before the changes are applied to it.
            AccountManager3.getInstance().update(account);
            ValnorelApp app = ValnorelApp.getInstance();
            SipAccount sipAccount = app.settingsStore.findAccountByAccountId(account.getAccountId());
            // An account with no SipAccount is only stored.
            if (sipAccount != null) {
                sipAccount.getPendingChanges().addAll(changedExtras);
                try {
                    app.nativeWrapper.applyAccountChanges(account);
                } catch (ProvisioningException e) {
                    // A failure is logged, and the screen still closes afterwards.
                    PhoneUtils.logException("AccountPreferencesFragment", e);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The activity may already be gone when the task ends.
            if (fragment.getActivity() != null) {
                fragment.getActivity().finish();
            }
        }
    }

    /**
     * The preferences whose summary shows the value they hold.
     */
    public static class PreferenceGroupManager {
        private final List<Preference> preferences = new ArrayList<>();

        public void addPreference(Preference preference) {
            preferences.add(preference);
        }

        void showValues() {
            for (Preference preference : preferences) {
                if (preference instanceof ListPreference) {
                    // A list shows its entry label, not its stored value; other preference types
                    // keep their summary.
                    preference.setSummary(((ListPreference) preference).getEntry());
                } else if (preference instanceof EditTextPreference) {
                    preference.setSummary(((EditTextPreference) preference).getText());
                }
            }
        }
    }

}

/*
 * Singleton that keeps the in-memory SIP account wrappers and the user registry in step with
 * stored accounts. initializeIfReady runs loadAccounts once the event service is running: it
 * reloads the store, wraps each account and registers the ones set to auto-register.
 * registerAccount and unregisterAccount move one account between registration states, set its
 * active flag in the store, notify the account event listener, and refresh the registered
 * notification. The bulk methods loop over the store or the account cache and call those two. User
 * ids whose native removal is deferred wait in userIdsToRemove until cleanupUser sees them.
 */
package valnorel;

import android.util.SparseArray;

import com.hayo.android.app.R;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class AccountManager2 {

    /**
     * Created eagerly at class load, so the constructor's singleton lookups and the AccountCache
     * refresh run on first use of the class.
     */
    private static final AccountManager2 instance = new AccountManager2();

    /**
     * Pending change names are upper-cased with the English locale and mapped through valueOf. A
     * name with no matching constant makes valueOf throw IllegalArgumentException.
     */
    public enum AccountChange {
        NAME,
        RINGTONE_URL,
        DTMF_STYLE,
        CODEC_LIST,
        USE_PRECONDITIONS,
        ENABLE_USER_REG_EVENT,
        ENABLE_VIDEO_FMTP,
    }

    private final ValnorelApp app;
    private final AccountService accountService;
    /**
     * Set only after loadAccounts succeeds. A ProvisioningException leaves it false, so the next
     * initializeIfReady call tries again.
     */
    private boolean initialized = false;
    /** Whether PollEventsService shows the registration notification. */
    private boolean registrationNotification = true;
    private boolean statusNotification = true;

    /**
     * Filled by unregisterAccount when it keeps a still-registered user for later, drained by
     * cleanupUser, and emptied by loadAccounts. Ids are not deduplicated.
     */
    private List<Integer> userIdsToRemove = new ArrayList<>();
    private AccountManager userRegistry;
    private AccountManager3 accountStore;

    private AccountManager2() {
        app = ValnorelApp.getInstance();
        accountService = AccountService.getInstance();
        userRegistry = app.settingsStore;
        accountStore = AccountManager3.getInstance();
        AccountCache.getInstance().refresh();
    }

    /**
     * Does nothing until the event service is running. Both this condition and a failed load leave
     * the manager uninitialized.
     */
    public void initializeIfReady() {
        if (!initialized && PollEventsService.isRunning()) {
            try {
                loadAccounts();
                initialized = true;
            } catch (ProvisioningException e) {
                PhoneUtils.logException("AccountManager", e);
            }
        }
    }

    /**
     * The stored default is read before the user is added, so the checks below compare against the
     * default as it was. With no stored default, if the registry's active session is now this
     * user, this account is saved as default. If a stored default has the same id, this user
     * becomes the active session. An account that AccountRules forces as default overrides both
     * cases.
     */
    public SipAccount addAccountWrapper(Account4 account) {
        Account4 defaultAccount = getDefaultAccount();

        // Replaces the account's codec list with the presets stored for its id.
        if (account.needsPresetLoad()) {
            account.setCodecList(accountStore.loadPresets(account.getAccountId()));
        }

        AccountUser user = new AccountUser(accountService, account);

        userRegistry.add(user);

        boolean isUserDefault = user.equals(userRegistry.getActiveSession());
        if (isUserDefault && defaultAccount == null) {
            accountStore.saveDefault(account);
        } else if (defaultAccount != null) {
            if (defaultAccount.getAccountId() == account.getAccountId()) {
                userRegistry.setActiveSession(user);
            }
        }

        if (AccountRules.isForcedDefault(account)) {
            userRegistry.setActiveSession(user);
            accountStore.saveDefault(account);
        }

        return userRegistry.findAccountByAccountId(account.getAccountId());
    }

    /**
     * Returns early for accounts that AccountRules disables. Otherwise it makes sure a wrapper
     * exists and marks the account active in the store, even when the wrapper is already READY and
     * registration is skipped. Without connectivity, the wrapper is set to DISCONNECTED so that
     * reconnectDisconnectedAccounts picks it up later.
     */
    public void registerAccount(Account4 account) throws ProvisioningException {
        if (account != null && AccountRules.isRegistrationDisabled(account)) {
            return;
        }

        SipAccount sipAccount = userRegistry.findAccountByAccountId(account.getAccountId());

        if (sipAccount == null) {
            sipAccount = addAccountWrapper(account);
        }

        accountStore.setAccountActive(account.getAccountId(), true);

        if (!shouldRegister(sipAccount)) {
            return;
        }

        if (!app.connectionMonitor.isConnected()) {
            sipAccount.setRegistrationState(SipAccount.RegistrationState.DISCONNECTED);
        } else {
            sipAccount.register();
        }

        // The listener is told in both branches above, whether registration ran or the wrapper was
        // only marked disconnected.
        AccountEventListener listener = accountService.getEventListener();
        if (listener != null) {
            listener.onAccountEvent(101, sipAccount);
        }
    }

    /**
     * Applies each pending setting name to the live wrapper, in the set's iteration order, then
     * commits once. A missing wrapper or a null change set means nothing is applied or committed.
     * Example: pending {"name", "codec_list"} updates the display name and refreshes the
     * notification, then reapplies media settings and refreshes codecs for SIP accounts, then
     * commits.
     */
    public void applyAccountChanges(Account4 account) throws ProvisioningException {
        SipAccount sipAccount = userRegistry.findAccountByAccountId(account.getAccountId());
        if (sipAccount == null) {
            return;
        }
        // The user can be null. Only the RINGTONE_URL case depends on it, and that case checks for
        // null.
        AccountUser user = (AccountUser) userRegistry.findSessionByUserId(sipAccount.getUserId());
        Set<String> pendingChanges = sipAccount.getPendingChanges();
        if (pendingChanges == null) {
            return;
        }
        for (String accountSetting : pendingChanges) {
            switch (AccountChange.valueOf(accountSetting.toUpperCase(Locale.ENGLISH))) {
                case NAME:
                    sipAccount.setDisplayName(account.getName());
                    MissedCallNotifier.getInstance().updateRegisteredNotification();
                    break;
                case RINGTONE_URL:
                    if (user != null) {
                        user.setRingtoneUrl(account.getRingtoneUrl());
                    }
                    break;
                // A DTMF change reapplies the media, DTMF and audio settings together.
                case DTMF_STYLE:
                    sipAccount.applyMediaSettings(account);
                    sipAccount.applyDtmfSettings(account);
                    sipAccount.applyAudioSettings(account);
                    break;
                case CODEC_LIST:
                    sipAccount.applyMediaSettings(account);
                    if (account.getProtocol().equals(Protocol.PROTO_SIP)) {
                        sipAccount.refreshCodecs();
                    }
                    break;
                case USE_PRECONDITIONS:
                    sipAccount.applyPreconditions(account);
                    break;
                case ENABLE_USER_REG_EVENT:
                    sipAccount.applyUserRegEvent(account);
                    break;
                case ENABLE_VIDEO_FMTP:
                    sipAccount.applyVideoFmtp(account);
                    break;
            }
        }
        sipAccount.commitChanges();
    }

    /**
     * Passes usrSettings true and postDereg false for each stored account. Each wrapper therefore
     * ends NOT_REGISTERED and is released, and its user is removed.
     */
    public void unregisterAllAccounts(boolean updateNotification) {
        List<Account4> accounts = accountStore.getAccountList();
        int sz = accounts.size();
        for (int i = 0; i < sz; ++i) {
            Account4 account = accounts.get(i);
            unregisterAccount(account, updateNotification, true, false);
        }
    }

    /**
     * Synchronized on the singleton. The steps run in this order: mark the account inactive, queue
     * the user if it is still registered, unregister natively while the service runs, set the
     * final state, optionally notify the listener, flush users, and, with usrSettings, drop the
     * user and release the wrapper. postDereg picks DISCONNECTED over NOT_REGISTERED so that a
     * later reconnect registers the account again.
     */
    public synchronized void unregisterAccount(Account4 account, boolean updateList,
                                               boolean usrSettings, boolean postDereg) {
        SipAccount sipAccount = userRegistry.findAccountByAccountId(account.getAccountId());
        if (sipAccount == null) {
            return;
        }

        accountStore.setAccountActive(sipAccount.getAccountId(), false);

        // Captured before the state changes below. It decides both whether the user is queued for
        // later removal and whether removeAccountUser removes the native user right away.
        boolean wasDeregistered =  sipAccount.getRegistrationState().equals(SipAccount.RegistrationState.NOT_REGISTERED);
        if (usrSettings && !wasDeregistered) {
            addUserToRemovalList(sipAccount.getAccountId());
        }

        if (PollEventsService.isRunning()) {
            try {
                sipAccount.unregister();
            } catch (ProvisioningException e) {
                String msg = "Unregister account wrapper exception occurred. " +
                        "userId=" + sipAccount.getUserId() + " user=" + sipAccount.toString();
                Logger.debug("AccountManager", msg);
                accountService.clearUser(sipAccount.getUserId());
            }
        }

        if (postDereg) {
            sipAccount.setRegistrationState(SipAccount.RegistrationState.DISCONNECTED);
        } else {
            sipAccount.setRegistrationState(SipAccount.RegistrationState.NOT_REGISTERED);
        }

        if (updateList) {
            AccountEventListener listener = accountService.getEventListener();
            if (listener != null) {
                listener.onAccountEvent(101, sipAccount);
            }
        }
        AccountUser.flushUsers();

        if (usrSettings) {
            removeAccountUser(account.getAccountId(), wasDeregistered);
        }
        updateNotification();
    }

    /**
     * Queues nothing when the wrapper is missing.
     */
    private void addUserToRemovalList(int accountId) {
        SipAccount sipAccount = userRegistry.findAccountByAccountId(accountId);
        if (sipAccount != null) {
            int userId = sipAccount.getUserId();
            userIdsToRemove.add(userId);
        }
    }

    /**
     * Logs only in the active state, but always refreshes the registered notification.
     */
    private void updateNotification() {
        if (StateChecks.isActiveState()) {
            Logger.debug("AccountManager", "updateNotification");
        }
        MissedCallNotifier notification = MissedCallNotifier.getInstance();
        notification.updateRegisteredNotification();
    }

    /**
     * Walks the account cache rather than the store, and registers only wrappers in the
     * DISCONNECTED state. A ProvisioningException for one account is logged and the loop continues
     * with the next.
     */
    public void reconnectDisconnectedAccounts() {
        SparseArray<Account4> accountsList = AccountCache.getInstance().getAccounts();
        for (int i = 0; i < accountsList.size(); i++) {
            try {
                Account4 account = accountsList.valueAt(i);
                SipAccount sipAccount = userRegistry.findAccountByAccountId(account.getAccountId());
                if (sipAccount != null) {
                    if (sipAccount.getRegistrationState().equals(SipAccount.RegistrationState.DISCONNECTED)) {
                        registerAccount(account);
                    }
                }
            }  catch (ProvisioningException e) {
                PhoneUtils.logException("AccountManager", e);
            }
        }
    }

    /**
     * postDereg true leaves each wrapper DISCONNECTED, so reconnectDisconnectedAccounts registers
     * it again later. usrSettings false keeps the wrappers and users.
     */
    public void unregisterActiveAccounts() {
        List<Account4> accountList = accountStore.queryAccounts("is_active = 1");
        int sz = accountList.size();
        for (int i = 0; i < sz; ++i) {
            Account4 account = accountList.get(i);
            SipAccount sipAccount = userRegistry.findAccountByAccountId(account.getAccountId());
            if (sipAccount != null) {
                unregisterAccount(account, true, false, true);
            }
        }
    }

    /**
     * The account's current active flag selects the action. An active account gets push
     * deactivated (when push is enabled) and is unregistered. An inactive account gets push
     * activated and is registered.
     */
    public void applyActiveState(Account4 account) {
        try {
            if (account.isActive()) {
                if (account.getPushEnabled()) {
                    app.getPushManager().deactivateService(account.getAccountId());
                }
                unregisterAccount(account, true, false, false);
            } else {
                if (account.getPushEnabled()) {
                    app.getPushManager().activateService(account.getAccountId());
                }
                registerAccount(account);
            }
        } catch (ProvisioningException e) {
            PhoneUtils.logException("AccountManager", e);
        }
    }

    public List<Account4> getList() {
        return accountStore.getAccountList();
    }

    /**
     * Does nothing while the event service is stopped, so queued ids stay for a later call. A
     * queued id is removed natively and then dequeued; any user the service still holds is then
     * cleared.
     */
    public void cleanupUser(int userId) {
        if (!PollEventsService.isRunning()) {
            return;
        }
        if (userIdsToRemove.contains(userId)) {
            removeUser(userId);
            // Integer.valueOf selects remove(Object), so the id is removed as a value and not used
            // as a list index.
            userIdsToRemove.remove(Integer.valueOf(userId));
        }
        if (accountService.hasUser(userId)) {
            accountService.clearUser(userId);
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isRegistrationNotification() {
        return registrationNotification;
    }

    public void setRegistrationNotification(boolean registrationNotification) {
        this.registrationNotification = registrationNotification;
    }

    public void setStatusNotification(boolean statusNotification) {
        this.statusNotification = statusNotification;
    }

    public List<Account4> getActiveSipAccounts() {
        // The selection compares against quoted values, with the protocol written through its
        // toString.
        return accountStore.queryAccounts("is_active = '1' AND type = '" + Protocol.PROTO_SIP.toString() + "'");
    }

    /**
     * Unregistering with usrSettings true releases the wrapper and user. registerAccount then adds
     * a wrapper again if the registry no longer holds one for the id.
     */
    public void reconnectAccount(Account4 account) {
        unregisterAccount(account, false, true, false);
        try {
            registerAccount(account);
        } catch (ProvisioningException e) {
            String msg = e.getMessage();
            Logger.debug("AccountManager", msg);
        }
    }

    /**
     * Reloads the store, then empties the removal queue and all native users before wrapping each
     * account. An exception from registerAccount stops the loop and propagates, which keeps
     * initialized false.
     */
    private void loadAccounts() throws ProvisioningException {
        accountStore.reload();
        List<Account4> accounts = accountStore.getAccountList();
        userIdsToRemove.clear();
        accountService.clearAll();
        int size = accounts.size();
        for (int i = 0; i < size; i++) {
            Account4 account = accounts.get(i);
            addAccountWrapper(account);

            if (account.shouldAutoRegister()) {
                registerAccount(account);
            }
        }

        // When the gate is enabled, the user's own presence contact is applied after all accounts
        // are loaded.
        if (new ConfigFlag2812Gate().isEnabled()) {
            PresenceContact self = PresenceWatcher.getInstance().getOwnContact();
            PresenceWatcher.getInstance().applyPresence(self, false);
        }
    }

    private Account4 getDefaultAccount() {
        return accountStore.getDefault();
    }

    /**
     * Works on app.settingsStore, the same registry the constructor stores in userRegistry. It
     * changes the default, saves it and shows a toast only when the account's user exists and is
     * not already the active session.
     */
    public void setDefaultAccount(Account4 account) {
        SipAccount sipAccount = app.settingsStore
                .findAccountByAccountId(account.getAccountId());
        if (sipAccount != null) {
            Account2 newDefault = app.settingsStore.findSessionByUserId(sipAccount.getUserId());
            if (newDefault != null) {
                if (!newDefault.equals(app.settingsStore.getActiveSession())) {
                    app.settingsStore.setActiveSession(newDefault);
                    accountStore.saveDefault(account);

                    String defaultSetToast = app.getString(R.string.toast_change_default_account, account.getName());
                    ToastHelper.showToast(defaultSetToast);
                }
            }
        }
    }

    /**
     * A null wrapper or one already READY needs no registration; any other state does.
     */
    private boolean shouldRegister(SipAccount sipAccount) {
        if (sipAccount == null) {
            return false;
        }

        if (sipAccount.getRegistrationState().equals(SipAccount.RegistrationState.READY)) {
            return false;
        }

        return true;
    }

    /**
     * The native user is removed here only when the account had been NOT_REGISTERED and the
     * service is running. A still-registered user was queued instead and is removed later by
     * cleanupUser.
     */
    private void removeAccountUser(int accountId, boolean clearAll) {
        SipAccount sipAccount = userRegistry.findAccountByAccountId(accountId);
        if (sipAccount == null) {
            return;
        }

        Account2 accountUser = userRegistry.findSessionByUserId(sipAccount.getUserId());
        // The user id is read before release, which may invalidate the wrapper.
        int userId = sipAccount.getUserId();
        userRegistry.remove(accountUser);
        sipAccount.release();
        if (clearAll && PollEventsService.isRunning()) {
            removeUser(userId);
        }
    }

    /**
     * -1 means no native user exists, so there is nothing to remove. Failures are only logged.
     */
    private void removeUser(int userId) {
        if (userId == -1) {
            return;
        }
        try {
            accountService.removeUser(userId);
        } catch (ProvisioningException e) {
            Logger.debug("AccountManager", "Remove user failure userId = " + userId);
        }
    }

    public static AccountManager2 getInstance() {
        return instance;
    }
}

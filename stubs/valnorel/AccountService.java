package valnorel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the native SIP/media engine (libjniwrapper), which can't be had here: the engine's
 * users (one per SipAccount), their settings and registrations. A registration is queued and
 * completes on the next PresenceService.pollEvents: the account reads READY, CoreSettings hears
 * onRegistered and the event listener gets event 101 with the SipAccount. There is no server, so
 * every registration succeeds.
 */
public class AccountService {

    private static final AccountService instance = new AccountService();

    private final Map<Integer, SipAccount> users = new HashMap<>();
    private final Map<Integer, Map<String, Object>> settings = new HashMap<>();
    private final Set<Integer> registered = new HashSet<>();
    private int nextUserId = 1;
    private volatile AccountEventListener eventListener;

    public static AccountService getInstance() {
        return instance;
    }

    /**
     * Returns the new user's id. The engine reports the user's registration to this account.
     */
    public synchronized int addUser(SipAccount account) {
        int userId = nextUserId++;
        users.put(userId, account);
        settings.put(userId, new HashMap<>());
        return userId;
    }

    public synchronized boolean hasUser(int userId) {
        return users.containsKey(userId);
    }

    public synchronized void removeUser(int userId) {
        getUser(userId);
        clearUser(userId);
    }

    public synchronized void clearUser(int userId) {
        users.remove(userId);
        settings.remove(userId);
        registered.remove(userId);
    }

    public synchronized void clearAll() {
        users.clear();
        settings.clear();
        registered.clear();
    }

    public synchronized void setUserSetting(int userId, String name, Object value) {
        getUser(userId);
        settings.get(userId).put(name, value);
    }

    public synchronized void register(int userId) {
        SipAccount account = getUser(userId);
        PresenceService.getInstance().post(() -> completeRegistration(userId, account));
    }

    /**
     * Ends the registration at once; CoreSettings hears onUnregistered on the next poll.
     */
    public synchronized void unregister(int userId) {
        SipAccount account = getUser(userId);
        if (registered.remove(userId)) {
            PresenceService.getInstance().post(() -> {
                CoreSettings coreSettings = PresenceService.getInstance().getCoreSettings();
                if (coreSettings != null) {
                    coreSettings.onUnregistered(account.getAccountId());
                }
            });
        }
    }

    public AccountEventListener getEventListener() {
        return eventListener;
    }

    public void setEventListener(AccountEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Skipped when the user was removed or the account stopped registering in the meantime.
     */
    private void completeRegistration(int userId, SipAccount account) {
        synchronized (this) {
            if (users.get(userId) != account
                    || account.getRegistrationState() != SipAccount.RegistrationState.REGISTERING) {
                return;
            }
            registered.add(userId);
        }
        account.setRegistrationState(SipAccount.RegistrationState.READY);
        CoreSettings coreSettings = PresenceService.getInstance().getCoreSettings();
        if (coreSettings != null) {
            coreSettings.onRegistered(account.getAccountId());
        }
        AccountEventListener listener = eventListener;
        if (listener != null) {
            listener.onAccountEvent(101, account);
        }
    }

    private SipAccount getUser(int userId) {
        SipAccount account = users.get(userId);
        if (account == null) {
            throw new ProvisioningException("Unknown user " + userId);
        }
        return account;
    }
}

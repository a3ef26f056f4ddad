package valnorel;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Push registration of the accounts: holds the push token (empty until the push service hands
 * one), the accounts whose remote service is active, and reacts to connectivity: a lost
 * connection leaves the active accounts DISCONNECTED, a regained one registers them again.
 */
public class PushManager {

    private final Context context;
    private final AccountManager2 accounts;
    private final Set<Integer> activeServices = new HashSet<>();
    private String pushToken = "";

    public PushManager(Context context, AccountManager2 accounts, AccountManager users,
                       String packageName, List<Account4> accountList) {
        this.context = context;
        this.accounts = accounts;
    }

    public Context getContext() {
        return context;
    }

    public ConnectionMonitor.Listener getConnectionListener() {
        return connected -> {
            if (connected) {
                accounts.reconnectDisconnectedAccounts();
                refreshPushRegistration();
            } else {
                accounts.unregisterActiveAccounts();
            }
        };
    }

    public synchronized void setPushToken(String token) {
        pushToken = token == null ? "" : token;
        refreshPushRegistration();
    }

    public synchronized boolean isPushRegistered() {
        return !pushToken.isEmpty();
    }

    /**
     * Re-registers the active accounts that use push, so the server gets the current token.
     * Without a token there is nothing to register.
     */
    public synchronized void refreshPushRegistration() {
        if (!isPushRegistered()) {
            return;
        }
        for (Account4 account : accounts.getList()) {
            if (account.getPushEnabled() && account.isActive()) {
                accounts.reconnectAccount(account);
            }
        }
    }

    /**
     * Push is turned off: the token no longer counts as registered.
     */
    public synchronized void unregisterPush() {
        pushToken = "";
    }

    public void onPoeEnabled() {
        refreshPushRegistration();
    }

    public synchronized void activateService(int accountId) {
        activeServices.add(accountId);
    }

    public synchronized void deactivateService(int accountId) {
        activeServices.remove(accountId);
    }

    /**
     * Whether the host (a name or an address) is in a private, loopback or link-local range, where
     * the push server can't reach it. A name is resolved, so call it off the main thread; a name
     * that doesn't resolve counts as not private.
     */
    public boolean isPrivateAddress(String host) {
        try {
            InetAddress address = InetAddress.getByName(host.split(":")[0]);
            return address.isSiteLocalAddress() || address.isLoopbackAddress() || address.isLinkLocalAddress();
        } catch (UnknownHostException e) {
            return false;
        }
    }

}

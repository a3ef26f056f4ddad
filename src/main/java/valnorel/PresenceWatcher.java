/*
 * Tracks the user's own presence and the presence of watched numbers per SIP account, linking
 * phone-state triggers, stored preferences, a database table of watchers and the presence service.
 * A change to own presence goes through applyPresence, which updates the single shared ownContact,
 * publishes to the accounts, notifies incoming subscribers, saves preferences and posts a message;
 * handleMessage then calls that contact's listeners on the handler's thread. The overridden event
 * callbacks find watchers by subscription id or number id, update their presence and post the same
 * message. start loads preferences and the database once. The listener map is guarded by
 * listenerLock and the watcher map by watcherLock. Presence is an int code: 1 Online, 2 Offline, 3
 * Away, 4 Be right back, 5 Out to lunch, 6 On the phone, 7 Busy, 8 Invisible, 0 none.
 */
package valnorel;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.valnorel.android.phone.PresenceEventsReceiver;
import com.valnorel.android.phone.ValnorelApp;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PresenceWatcher extends Handler
        implements Runnable, CoreSettings, EventManager.EventListener
{
    /**
     * Created lazily by getInstance; the implicit no-argument Handler constructor binds to the
     * Looper of the thread that first calls getInstance, so posted messages run there.
     */
    private static PresenceWatcher instance;
    /**
     * Columns read back by loadWatchersFromDb; they match the table created there and the keys
     * written by toContentValues.
     */
    private static final String[] PROJECTION = new String[] {
            "primary_key",
            "account_owner_id",
            "number",
            "publish_presence",
            "subscribe_presence"
    };

    private final int updateTimeout = 1000;
    private PresenceService presenceService;
    /**
     * True while a run of this Runnable is queued, so schedulePoll never queues a second one.
     */
    private boolean pollScheduled;
    /**
     * The user's own presence; getOwnContact hands out copies, and callers change a copy and pass
     * it back through applyPresence, so that publishing, saving and notifying happen together.
     */
    private PresenceContact ownContact;
    /**
     * Listeners per contact, guarded by listenerLock; lookup depends on PresenceContact's equals
     * and hashCode, and a set stays in the map even after its last listener is removed.
     */
    private HashMap<PresenceContact, Set<PresenceListener>> listeners;
    /**
     * Watched contacts per SIP account, keyed by number and guarded by watcherLock; findContact
     * only finds a contact when both the account and the number match.
     */
    private HashMap<SipAccount, HashMap<String, PresenceContact>> watchers;
    /**
     * 0 makes every publish and notify report CONTACT_STATE_OFFLINE; any other value is the last
     * applied presence code and reports online.
     */
    private int presenceStatus;
    /**
     * Presence last chosen by the user, saved under lastUserSelectedPresenceStatus.
     */
    private int userSelectedPresence;
    /**
     * Text sent with every publish and notify; applyPresence keeps it in step with presenceStatus,
     * but presence 0 leaves the previous text in place.
     */
    private String customPresence;
    private boolean started;
    private final Object listenerLock;
    private final Object watcherLock;

    /**
     * Registered only while own presence is an enabled code (see isPresenceEnabled); null
     * otherwise.
     */
    private PresenceEventsReceiver presenceReceiver;

    private PresenceWatcher()
    {
        pollScheduled = false;
        started = false;
        listenerLock = new Object();
        watcherLock = new Object();
        presenceService = PresenceService.getInstance();
        // Reading the stored values here also fills presenceStatus, userSelectedPresence and
        // customPresence as side effects.
        ownContact = createOwnContact();
        listeners = new HashMap<>();
        watchers = new HashMap<>();
        // Callbacks can arrive as soon as the singleton exists, even before start has loaded the
        // watchers.
        EventManager.getInstance().addListener(this);
    }

    public PresenceContact getOwnContact()
    {
        // A copy, so callers can change presence without touching the shared contact until
        // applyPresence copies it back.
        return ownContact.copy();
    }

    /**
     * Needs the pro feature flag; otherwise nothing changes. For a user action, the chosen code
     * also becomes savedPresence and userSelectedPresence, which restorePresence later returns to.
     */
    public void applyPresence(PresenceContact presenceContact, boolean isUserInteraction)
    {
        if (!FeatureFlags.isProFeatureD()) {
            return;
        }
        if (isUserInteraction) {
            presenceContact.savedPresence = userSelectedPresence = presenceContact.presence;
        }

        // ownContact must be updated before updatePresenceReceiver runs, because isPresenceEnabled
        // reads the new presence from it.
        ownContact.copyFrom(presenceContact);

        // Presence 0 publishes as offline and keeps the old text; any other code also sets the
        // text, e.g. 5 gives "Out to lunch".
        if (presenceContact.presence == 0) {
            presenceStatus = 0;
        } else {
            presenceStatus = presenceContact.presence;
            customPresence = presenceName(presenceContact.presence);
        }

        // Order matters: publishing, subscriber notifications and saved preferences all read the
        // presenceStatus and customPresence set just above.
        this.publishAllAccounts();
        this.broadcastPresence();
        this.savePresencePrefs();
        this.postUpdate(ownContact);

        updatePresenceReceiver();
    }

    /**
     * Registers one receiver for interruption-filter and screen on/off broadcasts while presence
     * is enabled and unregisters it otherwise; the null checks keep it to at most one
     * registration.
     */
    private void updatePresenceReceiver()
    {
        if (isPresenceEnabled()) {
            if (presenceReceiver == null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(NotificationManager.ACTION_INTERRUPTION_FILTER_CHANGED);
                filter.addAction(Intent.ACTION_SCREEN_ON);
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                presenceReceiver = new PresenceEventsReceiver();
                ValnorelApp.getContext().registerReceiver(presenceReceiver, filter);
            }
        } else {
            if (presenceReceiver != null) {
                ValnorelApp.getContext().unregisterReceiver(presenceReceiver);
                presenceReceiver = null;
            }
        }
    }

    /**
     * Entering a call forces 6; leaving one restores Busy or the saved presence. Nothing happens
     * while presence is 0, 2 or 8, so an offline or invisible user stays that way. The change
     * isn't a user action, so userSelectedPresence is not overwritten.
     */
    public void setOnPhone(boolean onPhone)
    {
        if (!isPresenceEnabled()) {
            return;
        }

        PresenceContact ownContact = PresenceWatcher.getInstance().getOwnContact();
        if (onPhone) {
            ownContact.presence = 6;
        } else {
            restorePresence(ownContact);
        }
        PresenceWatcher.getInstance().applyPresence(ownContact, false);
    }

    /**
     * Only 1 (Online) becomes 3 (Away), and a call in progress (6) blocks both directions.
     * Clearing away restores whatever the current code is, e.g. from 7 it goes back to
     * savedPresence unless the account must appear busy.
     */
    public void setAway(boolean away)
    {
        if (!isPresenceEnabled()) {
            return;
        }

        PresenceContact ownContact = PresenceWatcher.getInstance().getOwnContact();
        if (ownContact.presence == 6) {
            return; // do not change presence for on-phone
        }
        if (away) {
            if (ownContact.presence != 1) {
                return; // only an online presence is marked as away
            }
            ownContact.presence = 3;
        } else {
            restorePresence(ownContact);
        }
        PresenceWatcher.getInstance().applyPresence(ownContact, false);
    }

    /**
     * Sets 7 unless on the phone; clearing goes through restorePresence, which keeps 7 while
     * AccountUtils.shouldAppearBusy() is true.
     */
    public void setBusy(boolean busy)
    {
        if (!isPresenceEnabled()) {
            return;
        }

        PresenceContact ownContact = PresenceWatcher.getInstance().getOwnContact();
        if (ownContact.presence == 6) {
            return; // do not change presence for on-phone
        }
        if (busy) {
            ownContact.presence = 7;
        } else {
            restorePresence(ownContact);
        }
        PresenceWatcher.getInstance().applyPresence(ownContact, false);
    }

    /**
     * Falls back to the last presence the user chose, unless the account state requires Busy.
     */
    private void restorePresence(PresenceContact contact)
    {
        if (AccountUtils.shouldAppearBusy()) {
            contact.presence = 7;
        } else {
            contact.presence = contact.savedPresence;
        }
    }

    /**
     * True for 1, 3, 4, 5, 6 and 7; codes 0, 2 and 8 turn off the automatic changes and the
     * broadcast receiver. It reads the state through getInstance, so it relies on the singleton
     * being this object.
     */
    private boolean isPresenceEnabled()
    {
        if (!FeatureFlags.isProFeatureD()) {
            return false;
        }
        PresenceContact ownContact = PresenceWatcher.getInstance().getOwnContact();
        int presence = ownContact.presence; // check current presence, not last user selected one
        return presence == 1 || presence == 3 || presence == 4 ||
                presence == 5 || presence == 6 || presence == 7;
    }

    /**
     * Runs only once; later calls stop at the flag. Loading the database also subscribes every
     * stored watcher that asks for presence.
     */
    public void start()
    {
        if (started) {
            return;
        }
        started = true;
        loadPreferences();
        loadWatchersFromDb();
    }

    /**
     * Listens for changes to own presence, which postUpdate(ownContact) delivers.
     */
    public void addListener(PresenceListener listener)
    {
        addListener(ownContact, listener);
    }

    public void addListener(PresenceContact contact, PresenceListener listener)
    {
        synchronized (listenerLock) {
            if (listeners.containsKey(contact) == false) {
                listeners.put(contact, new HashSet<>());
            }
            listeners.get(contact).add(listener);
        }
    }

    private void removeListener(PresenceContact contact, PresenceListener listener)
    {
        synchronized (listenerLock) {
            if (listeners.containsKey(contact)) {
                listeners.get(contact).remove(listener);
            }
        }
    }

    /**
     * Removes the listener from every contact; the nested call takes listenerLock again, which
     * Java's reentrant monitors allow.
     */
    public void removeListener(PresenceListener listener)
    {
        synchronized (listenerLock) {
            for (PresenceContact contact : listeners.keySet()) {
                removeListener(contact, listener);
            }
        }
    }

    /**
     * Republishes to every account and queues itself again 1000 ms later; clearing pollScheduled
     * first is what lets schedulePoll queue the next run.
     */
    @Override
    public void run()
    {
        publishAllAccounts();
        pollScheduled = false;
        schedulePoll();
    }

    /**
     * Registration restores the stored presence rather than the user's last choice; this only
     * posts to listeners and neither publishes nor saves.
     */
    @Override
    public void onRegistered(int accountId)
    {
        ownContact.presence = readStoredPresence();
        postUpdate(ownContact);
    }

    /**
     * Sets 0 on the shared contact directly, so isPresenceEnabled is false and the on-phone, away
     * and busy setters do nothing until another code is set; nothing is saved or published.
     */
    @Override
    public void onUnregistered(int accountId)
    {
        ownContact.presence = 0;
        postUpdate(ownContact);
    }

    @Override
    public void onRegistrationFailed(int accountId)
    {
        ownContact.presence = 0;
        postUpdate(ownContact);
    }

    @Override
    public void onSubscribeRequest(int userId, int subscriptionId, String accountId,
                                   String domain, String subscribePresence)
    {
        handleSubscribe(userId, subscriptionId, accountId, domain, subscribePresence);
    }

    @Override
    public void onSubscriptionClosed(int userId, int subscriptionId, String reason)
    {
        handleUnsubscribe(userId, subscriptionId, reason);
    }

    @Override
    public void onContactStateChanged(int userId, int numberId, ContactState state,
                                      String presence)
    {
        handleContactState(userId, numberId, state, presence);
    }

    /**
     * A rejected subscription is handled like a closed one: the contact loses its ids and gets
     * presence 0.
     */
    @Override
    public void onSubscriptionRejected(int userId, int subscriptionId, RejectionReason reason,
                                       String presence)
    {
        handleUnsubscribe(userId, subscriptionId, presence);
    }

    @Override
    public void onSubscriptionFailed(int userId, int numberId)
    {
        handleSubscribeFailure(userId, numberId);
    }

    /**
     * Returns the watcher for a number, creating, storing and indexing it on first request with
     * ids -1 and presence 0; an existing contact has its subscription refreshed. Returns null when
     * the account exists with presence disabled, or when a subscribing contact still has no number
     * id after resolveWatcher. An unknown account (null wrapper) is allowed through.
     */
    public PresenceContact obtainContact(String number, int accountId, boolean publishPresence,
                                         boolean subscribePresence)
    {
        PresenceContact contact = findContact(number, accountId);
        Account4 wrapper = AccountRegistry.getInstance().getAccount(accountId);
        if (wrapper == null || wrapper.getPresenceEnabled()) {
            if (contact == null) {
                contact = new PresenceContact();
                contact.numberId = -1;
                contact.subscriptionId = -1;
                contact.accountId = accountId;
                contact.number = number;
                contact.publishPresence = publishPresence;
                contact.subscribePresence = subscribePresence;
                contact.presence = 0;
                saveWatcher(contact);
                addWatcher(contact);
            }
            return resolveWatcher(contact) ? contact : null;
        }
        return null;
    }

    /**
     * Maps the id to its SIP account and then looks up the number; returns null for an unknown
     * account, an unknown number, or a number stored under another account.
     */
    private PresenceContact findContact(String number, int accountId)
    {
        SipAccount account = getAccount(accountId);
        synchronized (watcherLock) {
            return !watchers.containsKey(account) ||
                    !watchers.get(account).containsKey(number)
                    ? null : watchers.get(account).get(number);
        }
    }

    /**
     * Listeners run on this handler's thread, whichever thread called postUpdate.
     */
    @Override
    public void handleMessage(Message message)
    {
        notifyListeners((PresenceContact) message.obj);
    }

    /**
     * accountId -1 keeps the own contact apart from real accounts. readUserSelectedPresence runs
     * last, so when no text is stored customPresence ends as "Online" rather than "Offline".
     */
    private PresenceContact createOwnContact()
    {
        PresenceContact result = new PresenceContact();
        result.accountId = -1;
        result.number = "N.A.";
        result.resetState();
        result.presence = readStoredPresence();
        result.publishPresence = true;
        result.subscribePresence = false;
        result.savedPresence = readUserSelectedPresence();
        return result;
    }

    /**
     * Status 0 gives presence 0; any other status takes the code from the stored text, e.g. status
     * 3 with "Away" gives 3, and unrecognised text gives 0.
     */
    private int readStoredPresence()
    {
        int result;
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getContext());
        presenceStatus = prefs.getInt("ownPresenceStatus", 0);
        customPresence = prefs.getString("ownCustomPresence", "Offline");
        if (presenceStatus == 0) {
            return 0;
        } else {
            result = parsePresenceName(customPresence);
        }
        return result;
    }

    /**
     * Works like readStoredPresence for the user's last choice, but the status defaults to 1 and
     * the text to "Online", so without stored values it yields 1.
     */
    private int readUserSelectedPresence()
    {
        int result;
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getContext());
        userSelectedPresence = prefs.getInt("lastUserSelectedPresenceStatus", 1);
        customPresence = prefs.getString("ownCustomPresence", "Online");
        if (userSelectedPresence == 0) {
            return 0;
        } else {
            result = parsePresenceName(customPresence);
        }
        return result;
    }

    /**
     * Case-insensitive inverse of presenceName for codes 1 to 8; any other text gives 0.
     */
    private int parsePresenceName(String presence)
    {
        int result;
        if (presence.equalsIgnoreCase("Offline")) {
            result = 2;
        } else {
            if (presence.equalsIgnoreCase("Away")) {
                result = 3;
            } else {
                if (presence.equalsIgnoreCase("Be right back")) {
                    result = 4;
                } else {
                    if (presence.equalsIgnoreCase("Out to lunch")) {
                        result = 5;
                    } else {
                        if (presence.equalsIgnoreCase("On the phone")) {
                            result = 6;
                        } else {
                            if (presence.equalsIgnoreCase("Busy")) {
                                result = 7;
                            } else {
                                if (presence.equalsIgnoreCase("Invisible")) {
                                    result = 8;
                                } else {
                                    if (presence.equalsIgnoreCase("Online")) {
                                        result = 1;
                                    } else {
                                        result = 0;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * commit writes synchronously, so the values are stored before applyPresence moves on.
     */
    private void savePresencePrefs()
    {
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getContext()).edit();
        editor.putInt("ownPresenceStatus", presenceStatus);
        editor.putString("ownCustomPresence", customPresence);
        editor.putInt("lastUserSelectedPresenceStatus", userSelectedPresence);
        editor.commit();
    }

    /**
     * Sends the current status to each watcher that publishes and holds an incoming subscription
     * (subscriptionId not -1). The exception is caught per contact, so one failure doesn't stop
     * the rest.
     */
    private void broadcastPresence()
    {
        synchronized (watcherLock) {
            for (SipAccount account : watchers.keySet()) {
                HashMap<String, PresenceContact> accountWatchers = watchers.get(account);
                if (accountWatchers != null) {
                    for (String number : watchers.get(account).keySet()) {
                        accountWatchers = watchers.get(account);
                        if (accountWatchers != null) {
                            PresenceContact contact = accountWatchers.get(number);
                            if (contact != null) {
                                try {
                                    // -1 means no subscriber is attached, set on creation and when
                                    // a subscription closes or fails.
                                    if (contact.publishPresence && contact.subscriptionId != -1) {
                                        presenceService.notifySubscriber(
                                                contact.subscriptionId,
                                                presenceStatus == 0 ? ContactState.CONTACT_STATE_OFFLINE : ContactState.CONTACT_STATE_ONLINE,
                                                customPresence);
                                    }
                                } catch (ProvisioningException e) {
                                    Logger.log("UserPresenceWatcher", e.getMessage());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts the contact object itself, not a copy, so listeners see its state as it is when the
     * message is handled.
     */
    private void postUpdate(PresenceContact contact)
    {
        Message message = obtainMessage();
        message.obj = contact;
        sendMessage(message);
    }

    /**
     * Reloads the three own-presence values without touching ownContact.
     */
    private void loadPreferences()
    {
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getContext());
        presenceStatus = prefs.getInt("ownPresenceStatus", 0);
        customPresence = prefs.getString("ownCustomPresence", "Offline");
        userSelectedPresence = prefs.getInt("lastUserSelectedPresenceStatus", 1);
    }

    /**
     * Creates the table if it is missing, indexes every stored row with reset state, then
     * subscribes them. A SQLException is logged and the rows read so far are kept; refreshWatchers
     * runs either way.
     */
    private void loadWatchersFromDb()
    {
        Cursor cursor;
        try {
            SQLiteDatabase db = AccountManager3.getInstance().getDatabase();
            db.execSQL("CREATE TABLE IF NOT EXISTS user_presence_watcher_data ( primary_key VARCHAR(256) NOT NULL PRIMARY KEY,account_owner_id INTEGER NOT NULL,number VARCHAR(256) NOT NULL,publish_presence INTEGER NOT NULL,subscribe_presence INTEGER NOT NULL );");
            cursor = db.query("user_presence_watcher_data", PROJECTION, null, null, null, null, null);
            cursor.moveToFirst();
            int i = 0;
            // Walks the rows by count and advances after each one; an empty table gives no
            // iterations.
            for (; i < cursor.getCount(); i++) {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                PresenceContact contact = contactFromValues(values);
                contact.resetState();
                addWatcher(contact);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (SQLException e) {
            Logger.log("UserPresenceWatcher", "Exception on query get cause e=" + e);
        }
        refreshWatchers();
    }

    /**
     * Calls resolveWatcher for each stored contact and ignores the result, so a failure just
     * leaves numberId at -1 until obtainContact resolves the contact again.
     */
    private void refreshWatchers()
    {
        for (SipAccount account : watchers.keySet()) {
            HashMap<String, PresenceContact> accountWatchers = watchers.get(account);
            if (accountWatchers != null) {
                for (String number : watchers.get(account).keySet()) {
                    accountWatchers = watchers.get(account);
                    if (accountWatchers != null) {
                        resolveWatcher(accountWatchers.get(number));
                    }
                }
            }
        }
    }

    /**
     * For a subscribing contact, subscribes when numberId is -1 and reads the new id from the
     * buffer, or else refreshes the existing subscription. A ProvisioningException clears both ids
     * and the failure count. Returns false only for a subscribing contact that still has no number
     * id, including when its account can't be found.
     */
    private boolean resolveWatcher(PresenceContact contact)
    {
        if (contact.subscribePresence) {
            try {
                StringBuffer buffer = new StringBuffer();
                SipAccount account = getAccount(contact.accountId);
                if (account != null) {
                    if (contact.numberId.intValue() == -1) {
                        presenceService.subscribe(
                                account.getUserId(),
                                contact.number, buffer,
                                1000,
                                -1,
                                1);
                        // The service must leave a decimal id in the buffer; parseInt throws
                        // NumberFormatException otherwise, and this catch doesn't handle it.
                        contact.numberId = Integer.parseInt(buffer.toString());
                    } else {
                        presenceService.refreshSubscription(contact.numberId);
                    }
                }
            } catch (ProvisioningException e) {
                contact.failureCount = 0;
                contact.numberId = -1;
                contact.subscriptionId = -1;
                Logger.log("UserPresenceWatcher", e.getMessage());
            }
            if (contact.numberId.intValue() == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Maps a stored row; each flag is true only when its column holds exactly 1. State fields are
     * left for the caller's resetState.
     */
    private PresenceContact contactFromValues(ContentValues values)
    {
        PresenceContact contact = new PresenceContact();
        contact.accountId = values.getAsInteger("account_owner_id").intValue();
        contact.number = values.getAsString("number");
        boolean subscribePresence = true;
        contact.publishPresence = values.getAsInteger("publish_presence") == 1;
        if (values.getAsInteger("subscribe_presence") != 1) {
            subscribePresence = false;
        }
        contact.subscribePresence = subscribePresence;
        return contact;
    }

    /**
     * Creates the per-account map on first use; a contact with the same number replaces the
     * earlier one.
     */
    private void addWatcher(PresenceContact contact)
    {
        SipAccount account = getAccount(contact.accountId);
        synchronized (watcherLock) {
            if (!watchers.containsKey(account)) {
                watchers.put(account, new HashMap<>());
            }
            watchers.get(account).put(contact.number, contact);
        }
    }

    private SipAccount getAccount(int accountId)
    {
        return ValnorelApp.getInstance().settingsStore.findAccountByAccountId(accountId);
    }

    /**
     * postDelayed returns false when the run couldn't be queued, so the flag is only true while a
     * run is actually pending.
     */
    private void schedulePoll()
    {
        if (pollScheduled) {
            return;
        }
        pollScheduled = postDelayed(this, 1000);
    }

    /**
     * Publishes to each account that has publishing enabled. The try covers the whole loop, so one
     * ProvisioningException skips the remaining accounts.
     */
    private void publishAllAccounts()
    {
        ContactState state = presenceStatus == 0
                ? ContactState.CONTACT_STATE_OFFLINE
                : ContactState.CONTACT_STATE_ONLINE;
        try {
            Iterator<Account4> iterator = ValnorelApp.getInstance().nativeWrapper.getList().iterator();
            while (iterator.hasNext()) {
                Account4 wrapper = iterator.next();
                if (wrapper.getPublishPresenceEnabled()) {
                    int userId = ValnorelApp.getInstance().settingsStore.getUserIdByAccountId(wrapper.getAccountId());
                    presenceService.publishPresence(userId, state, customPresence, 1000);
                }
            }
        } catch (ProvisioningException e) {
            Logger.log("UserPresenceWatcher", e.getMessage());
        }
    }

    /**
     * Going offline always publishes "Offline" with the offline state; going online publishes the
     * current text, whose state is still offline while presenceStatus is 0.
     */
    public void setAccountPresence(Account4 account, boolean online)
    {
        String presence = "Offline";
        ContactState state = ContactState.CONTACT_STATE_OFFLINE;
        if (online) {
            presence = customPresence;
            state = presenceStatus == 0
                    ? ContactState.CONTACT_STATE_OFFLINE
                    : ContactState.CONTACT_STATE_ONLINE;
        }
        int userId = ValnorelApp.getInstance().settingsStore.getUserIdByAccountId(account.getAccountId());
        try {
            presenceService.publishPresence(userId, state, presence, 1000);
        } catch (ProvisioningException e) {
            Logger.log("UserPresenceWatcher", e.getMessage());
        }
    }

    /**
     * Answers an incoming subscription: a new number gets a watcher that both publishes and
     * subscribes, which also subscribes back to it. The request is accepted with the current
     * status only if the contact publishes; otherwise, or when obtainContact returns null, it is
     * rejected.
     */
    private void handleSubscribe(int userId, int subscriptionId, String number, String domain,
                                 String presence)
    {
        SipAccount account = getAccountById(userId);
        PresenceContact contact = findContact(number, account.getAccountId());
        if (contact == null) {
            contact = obtainContact(number, account.getAccountId(), true, true);
        }
        if (contact != null) {
            contact.subscriptionId = subscriptionId;
        }
        try {
            if (contact != null && contact.publishPresence) {
                presenceService.notifySubscriber(
                        subscriptionId,
                        presenceStatus == 0 ? ContactState.CONTACT_STATE_OFFLINE : ContactState.CONTACT_STATE_ONLINE,
                        customPresence);
            } else {
                presenceService.rejectSubscription(subscriptionId, RejectionReason.REJECTION_REJECT, "");
            }
        } catch (ProvisioningException e) {
            Logger.log("UserPresenceWatcher", e.getMessage());
        }
    }

    /**
     * Stores only contacts whose publishPresence is false; insertOrThrow raises SQLException for a
     * duplicate primary key, and that is logged.
     */
    private void saveWatcher(PresenceContact contact)
    {
        try {
            if (!contact.publishPresence) {
                AccountManager3.getInstance().getDatabase().insertOrThrow(
                        "user_presence_watcher_data",
                        null,
                        toContentValues(contact));
            }
        } catch (SQLException e) {
            Logger.log("UserPresenceWatcher", "Exception on query get cause e=" + e);
        }
    }

    /**
     * The key joins the id and the number as text, e.g. account 12 and number "555" give "12555".
     */
    private ContentValues toContentValues(PresenceContact contact)
    {
        ContentValues values = new ContentValues();
        values.put("primary_key", contact.accountId + contact.number);
        values.put("account_owner_id", Integer.valueOf(contact.accountId));
        values.put("number", contact.number);
        values.put("publish_presence", Integer.valueOf(contact.publishPresence ? 1 : 0));
        values.put("subscribe_presence", Integer.valueOf(contact.subscribePresence ? 1 : 0));
        return values;
    }

    private SipAccount getAccountById(int userId)
    {
        return ValnorelApp.getInstance().settingsStore.getAccountByUserId(userId);
    }

    /**
     * Clears both ids and sets presence 0 on the matching contact; an unknown subscription id is
     * ignored.
     */
    private void handleUnsubscribe(int userId, int subscriptionId, String presence)
    {
        PresenceContact contact = findBySubscriptionId(userId, subscriptionId);
        if (contact != null) {
            contact.numberId = -1;
            contact.subscriptionId = -1;
            contact.presence = 0;
            postUpdate(contact);
        }
    }

    /**
     * First contact on that account holding the subscription id; null if the account is unknown or
     * watches nobody.
     */
    private PresenceContact findBySubscriptionId(int userId, int subscriptionId)
    {
        SipAccount account = getAccountById(userId);
        PresenceContact result = null;
        if (account != null) {
            synchronized (watcherLock) {
                if (watchers.containsKey(account)) {
                    for (String key : watchers.get(account).keySet()) {
                        PresenceContact contact = watchers.get(account).get(key);
                        if (contact.subscriptionId == subscriptionId) {
                            result = contact;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Presence updates are matched by number id, the id obtained when subscribing in
     * resolveWatcher.
     */
    private void handleContactState(int userId, int numberId, ContactState state, String presence)
    {
        PresenceContact contact = findByNumberId(userId, numberId);
        if (contact != null) {
            updateContactState(contact, state, presence);
        }
    }

    /**
     * Linear scan of that account's watchers; returns the first contact whose numberId equals the
     * given id, or null.
     */
    private PresenceContact findByNumberId(int userId, int numberId)
    {
        SipAccount account = getAccountById(userId);
        PresenceContact result = null;
        if (account != null) {
            synchronized (this.watcherLock) {
                if (watchers.containsKey(account)) {
                    for (String key : watchers.get(account).keySet()) {
                        PresenceContact contact = watchers.get(account).get(key);
                        if (contact.numberId.intValue() == numberId) {
                            result = contact;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Offline maps to 2; any other state takes the code from the text, e.g. "be right back" gives
     * 4 and unknown text gives 0.
     */
    private void updateContactState(PresenceContact contact, ContactState state, String presence)
    {
        if (state == ContactState.CONTACT_STATE_OFFLINE) {
            contact.presence = 2;
        } else {
            contact.presence = parsePresenceName(presence);
        }
        postUpdate(contact);
    }

    /**
     * Counts failures per contact and gives up on the fifth: the count before the increment must
     * exceed 3, so counts 0 to 3 only increment it. Giving up clears the ids, sets presence 0,
     * notifies listeners and then unsubscribes by number id.
     */
    private void handleSubscribeFailure(int userId, int numberId)
    {
        PresenceContact contact = findByNumberId(userId, numberId);
        boolean shouldResubscribe = false;
        if (contact != null) {
            int failureCount = contact.failureCount;
            contact.failureCount = failureCount + 1;
            if (failureCount > 3) {
                contact.numberId = -1;
                contact.subscriptionId = -1;
                contact.presence = 0;
                postUpdate(contact);
                shouldResubscribe = true;
            }
        }
        if (shouldResubscribe) {
            try {
                presenceService.unsubscribe(numberId);
            } catch (ProvisioningException e) {
                Logger.log("UserPresenceWatcher", e.getMessage());
            }
        }
    }

    /**
     * Calls each listener while holding listenerLock, so other threads that add or remove
     * listeners wait until all have been called.
     */
    private void notifyListeners(PresenceContact contact)
    {
        synchronized (listenerLock) {
            if (listeners.containsKey(contact)) {
                Iterator<PresenceListener> iterator = listeners.get(contact).iterator();
                while (iterator.hasNext()) {
                    iterator.next().onPresenceChanged(contact);
                }
            }
        }
    }

    /**
     * Display text for a presence code; codes outside 1 to 8, including 0, give an empty string.
     */
    private String presenceName(int presenceType)
    {
        switch (presenceType) {
            case 1:
                return "Online";
            case 2:
                return "Offline";
            case 3:
                return "Away";
            case 4:
                return "Be right back";
            case 5:
                return "Out to lunch";
            case 6:
                return "On the phone";
            case 7:
                return "Busy";
            case 8:
                return "Invisible";
            default:
                return "";
        }
    }

    /**
     * Created on first call; the first caller's thread supplies the handler's Looper.
     */
    public static PresenceWatcher getInstance()
    {
        if (instance == null) {
            instance = new PresenceWatcher();
        }
        return instance;
    }

    /**
     * The instance, as what the engine reports to.
     */
    public static CoreSettings getCoreSettings()
    {
        return getInstance();
    }

    /**
     * Marks the user as on the phone only if a call is active when this fires.
     */
    @Override
    public void onPowerStateOn(EventManager manager)
    {
        EventManager eventManager = EventManager.getInstance();
        if (eventManager.hasActiveCall()) {
            setOnPhone(true);
        }
    }

    /**
     * Restores presence only when no call remains.
     */
    @Override
    public void onPowerStateOff(PhoneEvent phoneEvent)
    {
        EventManager eventManager = EventManager.getInstance();
        if (!eventManager.hasActiveCall()) {
            setOnPhone(false);
        }
    }

    @Override // valnorel.EventManager.EventListener
    public void onAttached(PhoneEvent phoneEvent)
    {
    }

    @Override // valnorel.EventManager.EventListener
    public void onDetached(PhoneEvent phoneEvent)
    {
    }
}

/*
 * Keeps the latest message-count info for each account, keyed by account id, plus an aggregate
 * computed across all accounts. Info arrives from MwiReceiver through onReceive and is stored
 * first. NewMwiInfoInspector then compares it with the previous entry. Only when it reports a
 * change are that account's listeners notified and the aggregate rebuilt. Rebuilding the aggregate
 * notifies aggregate listeners and then shows or cancels the status bar notification from the
 * new-message total. One shared instance is created lazily by getInstance.
 */
package com.valnorel.android.accounts.mwi;

import com.valnorel.android.phone.ValnorelApp;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import valnorel.Account2;
import valnorel.Logger;
import valnorel.SipAccount;
import valnorel.StatusBarNotifier;

public class MwiManager implements MwiReceiver.MwiInfoReceiveListener {
	private final static String TAG = "MwiManager";
    private final static boolean DBG = ValnorelApp.getAppMode() >= 1;
	private static MwiManager instance;
	private MwiAllMessagesInfo allMessagesInfo;
	/**
	 * One entry per account id; each new info for an account replaces the previous one.
	 */
	private Map<Integer, MwiUserInfo> singleUserInfo;
	private Set<MwiAllMessagesInfoListener> allMessagesListeners;
	private Set<MwiSingleUserInfoListener> singleUserListeners;

	private MwiManager() {
		this.allMessagesInfo = new MwiAllMessagesInfo();
		this.allMessagesListeners = new HashSet<MwiAllMessagesInfoListener>();
		this.singleUserInfo = new HashMap<Integer, MwiUserInfo>();
		this.singleUserListeners = new HashSet<MwiSingleUserInfoListener>();
	}
	
	/**
	 * Returns null when nothing was received for the account, or after its entry was removed or
	 * cleared by destroy.
	 */
	public MwiUserInfo getUserInfoByAccountId(int accountId) {
		return singleUserInfo.get(accountId);
	}
	
	/**
	 * Resolves the active session's SIP account id, returning null if there is no session, no SIP
	 * account, or no stored info for that id.
	 */
	public MwiUserInfo getUserInfoByDefaultPhone() {
        ValnorelApp valnorelApp = ValnorelApp.getInstance();
        Account2 defaultPhoneAccount = valnorelApp.settingsStore.getActiveSession();
        if(defaultPhoneAccount != null) {
        	SipAccount defaultPhone = defaultPhoneAccount.getSipAccount();
        	if(defaultPhone != null) {
        		return getUserInfoByAccountId(defaultPhone.getAccountId());
        	}
        }
		return null;
	}
	
	/**
	 * The new listener is called at once with the current info for its account, which may be null,
	 * so it need not wait for the next broadcast.
	 */
	public void addSingleUserListener(MwiSingleUserInfoListener listener) {
		singleUserListeners.add(listener);
		MwiUserInfo info = singleUserInfo.get(listener.getAccountId());
		listener.onChange(info);
	}
	
	public void removeSingleUserListener(MwiSingleUserInfoListener listener) {
		singleUserListeners.remove(listener);
	}
	
	public void addAllMessagesListener(MwiAllMessagesInfoListener listener) {
		allMessagesListeners.add(listener);
		// Aggregate listeners likewise get the current aggregate immediately on registration.
		listener.onChange(allMessagesInfo);
	}
	
	public void removeAllMessagesListener(MwiAllMessagesInfoListener listener) {
		allMessagesListeners.remove(listener);
	}

	@Override
	public void onReceive(MwiUserInfo info) {
		if(DBG) {
			Logger.debug(TAG, "onReceive - " + info);
		}
		boolean userInfoChanged = onSingleUserInfoReceived(info);
		if(userInfoChanged) {
			updateAllMessagesInfo();
		}
	}
	
	/**
	 * Only per-account info is cleared; the aggregate, listeners and status bar notification stay
	 * as they were until the next updateAllMessagesInfo.
	 */
	public void destroy() {
		singleUserInfo.clear();
	}
	
	private boolean onSingleUserInfoReceived(MwiUserInfo newInfo) {
		// put returns the previous entry, which is null for an account's first info; the map is
		// updated even when the inspector finds no change.
		MwiUserInfo oldInfo = singleUserInfo.put(newInfo.getAccountId(), newInfo);
		NewMwiInfoInspector inspector = new NewMwiInfoInspector(oldInfo, newInfo);
		boolean hasChange = inspector.hasChange();
		
		if(hasChange) {
			notifySingleUserListeners(newInfo);
		}
		
		return hasChange;
	}
	
	public void removeSingleUserInfo(SipAccount whichAccount) {
		if(singleUserInfo == null || whichAccount == null) {
			return;
		}
		
		int accountId = whichAccount.getAccountId();
		
		// The aggregate is rebuilt even if the account had no entry.
		singleUserInfo.remove(accountId);

		updateAllMessagesInfo();
	}
	
	public void updateAllMessagesInfo() {
		// Recalculated from the whole map each time, so removals and replacements are reflected
		// without any incremental bookkeeping.
		MwiAllMessagesInfoCalculator calculator = new MwiAllMessagesInfoCalculator(singleUserInfo);
		allMessagesInfo = calculator.calculate();
		notifyAllMessagesListeners();
		updateStatusBarNotification();
	}
	
	/**
	 * A total of 0 new messages cancels the notification; any other value, for example 3, shows it
	 * with that count.
	 */
	private void updateStatusBarNotification() {
		int messageCount = allMessagesInfo.getNewMsg();
		if(messageCount == 0) {
			StatusBarNotifier.getInstance().cancelMwiNotification();
		} else {
			StatusBarNotifier.getInstance().showMwiNotification(messageCount);
		}
	}

	private void notifyAllMessagesListeners() {
		for(MwiAllMessagesInfoListener listener : allMessagesListeners) {
			listener.onChange(allMessagesInfo);
		}
	}
	
	private void notifySingleUserListeners(MwiUserInfo newUserInfo) {
		for(MwiSingleUserInfoListener listener : singleUserListeners) {
			// Only listeners registered for the same account id as the new info are called.
			if(newUserInfo.getAccountId() == listener.getAccountId()) {
				listener.onChange(newUserInfo);
			}
		}
	}

	public static MwiManager getInstance() {
		if (instance == null) {
			instance = new MwiManager();
		}
		return instance;
	}
}

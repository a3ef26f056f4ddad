/*
 * Turns broadcast intents into MwiUserInfo and passes them to the shared MwiManager. The
 * service-stopped action clears the manager's per-account info. The new-message action reads the
 * count extras, maps the user id to an account through the settings store, and forwards the
 * result. Intents whose user id matches no known account are dropped.
 */
package com.valnorel.android.accounts.mwi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valnorel.android.phone.ValnorelApp;

import valnorel.SipAccount;

public class MwiReceiver extends BroadcastReceiver {
	
	public static final String ACTION_RECEIVED_NEW_MESSAGE = "com.valnorel.android.accounts.mwi.RECEIVED_NEW_MESSAGE";

	public static final String HAS_MSG_EXTRA = "HAS_MSG_EXTRA";
	
	public static final String USER_ID_EXTRA = "USER_ID_EXTRA";
	
	public static final String MAILBOX_EXTRA = "MAILBOX_EXTRA";
	
	public static final String NEW_MSG_EXTRA = "NEW_MSG_EXTRA";
	
	public static final String OLD_MSG_EXTRA = "OLD_MSG_EXTRA";
	
	public static final String NEW_URG_MSG_EXTRA = "NEW_URG_MSG_EXTRA";
	
	public static final String OLD_URG_MSG_EXTRA = "OLD_URG_MSG_EXTRA";
	
	/**
	 * Set once in the constructor to the MwiManager singleton.
	 */
	private MwiInfoReceiveListener listener;
	
	public interface MwiInfoReceiveListener {
		public void onReceive(MwiUserInfo mwiUserInfo);
	}
	
	public MwiReceiver() {
		listener = MwiManager.getInstance();
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
        if(intent != null && intent.getAction() != null) {
        	// The two action checks are independent, so each intent is tested against both
        	// actions.
        	if(intent.getAction().equals("PollEventsService.SERVICE_STOPPED")) {
        		MwiManager.getInstance().destroy();
        	}
        	if(intent.getAction().equals(ACTION_RECEIVED_NEW_MESSAGE)) {
        		MwiUserInfo newMwiInfo = createInfo(intent);
        		if(newMwiInfo != null) {
        			listener.onReceive(newMwiInfo);
        		}
        	}
        }
	}
	
	private MwiUserInfo createInfo(Intent intent) {
        // Missing extras fall back to defaults: false for the flag, 0 for each count and for the
        // user id, and null for the mailbox.
        boolean hasMsg = intent.getBooleanExtra(HAS_MSG_EXTRA, false);
        int userId = intent.getIntExtra(USER_ID_EXTRA, 0);
        int newMsg = intent.getIntExtra(NEW_MSG_EXTRA, 0);
        int oldMsg = intent.getIntExtra(OLD_MSG_EXTRA, 0);
        int newUrgMsg = intent.getIntExtra(NEW_URG_MSG_EXTRA, 0);
        int oldUrgMsg = intent.getIntExtra(OLD_URG_MSG_EXTRA, 0);
        String mailBox = intent.getStringExtra(MAILBOX_EXTRA);

        // A user id with no matching account, including the default 0 when the extra is absent and
        // no account uses it, yields null, and onReceive then skips the broadcast.
        SipAccount mwiUser = ValnorelApp.getInstance().settingsStore.getAccountByUserId(userId);
        
        if(mwiUser != null) {
        	int accountId = mwiUser.getAccountId();
        	
        	MwiUserInfo newMwiInfo = new MwiUserInfo();
        	newMwiInfo.setAccountId(accountId);
        	newMwiInfo.setNewMsg(newMsg);
        	newMwiInfo.setOldMsg(oldMsg);
        	newMwiInfo.setNewUrgentMsg(newUrgMsg);
        	newMwiInfo.setOldUrgentMsg(oldUrgMsg);
        	newMwiInfo.setHasMsg(hasMsg);
        	newMwiInfo.setMailBox(mailBox);
        	
        	return newMwiInfo;
        }

        return null;

	}

}

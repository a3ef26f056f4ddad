/*
 * Compares two reports of one account field by field, leaving out the account id. hasChange is
 * true when any count, the flag or the mailbox differs.
 */
package com.valnorel.android.accounts.mwi;

import android.text.TextUtils;

/**
 * Whether a report differs from the account's previous one (a first report always does).
 */
class NewMwiInfoInspector {

	private final MwiUserInfo oldInfo;
	private final MwiUserInfo newInfo;

	NewMwiInfoInspector(MwiUserInfo oldInfo, MwiUserInfo newInfo) {
		this.oldInfo = oldInfo;
		this.newInfo = newInfo;
	}

	/**
	 * newInfo must not be null. A null oldInfo short-circuits to true before any getter runs.
	 */
	boolean hasChange() {
		return oldInfo == null
				|| oldInfo.getNewMsg() != newInfo.getNewMsg()
				|| oldInfo.getOldMsg() != newInfo.getOldMsg()
				|| oldInfo.getNewUrgentMsg() != newInfo.getNewUrgentMsg()
				|| oldInfo.getOldUrgentMsg() != newInfo.getOldUrgentMsg()
				|| oldInfo.hasMsg() != newInfo.hasMsg()
				|| !TextUtils.equals(oldInfo.getMailBox(), newInfo.getMailBox());
	}
}

/*
 * Plain holder with package-private setters, so only the mwi package, through
 * MwiAllMessagesInfoCalculator, fills in the totals; both start at zero.
 */
package com.valnorel.android.accounts.mwi;

/**
 * Voicemail totals over all accounts.
 */
public class MwiAllMessagesInfo {

	private int newMsg;
	private int oldMsg;

	public int getNewMsg() {
		return newMsg;
	}

	void setNewMsg(int newMsg) {
		this.newMsg = newMsg;
	}

	public int getOldMsg() {
		return oldMsg;
	}

	void setOldMsg(int oldMsg) {
		this.oldMsg = oldMsg;
	}
}

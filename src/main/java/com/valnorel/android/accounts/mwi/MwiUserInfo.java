/*
 * Mutable holder whose public setters are filled in field by field. NewMwiInfoInspector compares
 * every field except the account id between two reports, and MwiAllMessagesInfoCalculator adds the
 * four counts into the totals.
 */
package com.valnorel.android.accounts.mwi;

/**
 * One account's voicemail state as the server reported it.
 */
public class MwiUserInfo {

	private int accountId;
	private int newMsg;
	private int oldMsg;
	/**
	 * Urgent counts are kept apart from newMsg and oldMsg, and the totals add them back in.
	 */
	private int newUrgentMsg;
	private int oldUrgentMsg;
	/**
	 * Stored as reported, not derived from the counts.
	 */
	private boolean hasMsg;
	/**
	 * May be null; the change check compares it with TextUtils.equals, which treats two nulls as
	 * equal.
	 */
	private String mailBox;

	public int getAccountId() {
		return accountId;
	}

	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	public int getNewMsg() {
		return newMsg;
	}

	public void setNewMsg(int newMsg) {
		this.newMsg = newMsg;
	}

	public int getOldMsg() {
		return oldMsg;
	}

	public void setOldMsg(int oldMsg) {
		this.oldMsg = oldMsg;
	}

	public int getNewUrgentMsg() {
		return newUrgentMsg;
	}

	public void setNewUrgentMsg(int newUrgentMsg) {
		this.newUrgentMsg = newUrgentMsg;
	}

	public int getOldUrgentMsg() {
		return oldUrgentMsg;
	}

	public void setOldUrgentMsg(int oldUrgentMsg) {
		this.oldUrgentMsg = oldUrgentMsg;
	}

	public boolean hasMsg() {
		return hasMsg;
	}

	public void setHasMsg(boolean hasMsg) {
		this.hasMsg = hasMsg;
	}

	public String getMailBox() {
		return mailBox;
	}

	public void setMailBox(String mailBox) {
		this.mailBox = mailBox;
	}

	/**
	 * Debug text listing every field.
	 */
	@Override
	public String toString() {
		return "MwiUserInfo{account=" + accountId + ", new=" + newMsg + ", old=" + oldMsg
				+ ", newUrgent=" + newUrgentMsg + ", oldUrgent=" + oldUrgentMsg + ", hasMsg=" + hasMsg
				+ ", mailBox=" + mailBox + "}";
	}
}

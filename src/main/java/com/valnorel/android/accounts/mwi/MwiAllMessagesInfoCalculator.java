/*
 * Builds a fresh MwiAllMessagesInfo from the per-account reports, adding each account's plain and
 * urgent counts into the two totals.
 */
package com.valnorel.android.accounts.mwi;

import java.util.Map;

/**
 * Sums the accounts' messages; urgent ones count among the new and old.
 */
class MwiAllMessagesInfoCalculator {

	private final Map<Integer, MwiUserInfo> singleUserInfo;

	MwiAllMessagesInfoCalculator(Map<Integer, MwiUserInfo> singleUserInfo) {
		this.singleUserInfo = singleUserInfo;
	}

	/**
	 * Example: one account with 2 new, 1 new urgent, 3 old and 0 old urgent gives new 3 and old 3;
	 * an empty map gives 0 and 0.
	 */
	MwiAllMessagesInfo calculate() {
		MwiAllMessagesInfo all = new MwiAllMessagesInfo();
		for (MwiUserInfo info : singleUserInfo.values()) {
			all.setNewMsg(all.getNewMsg() + info.getNewMsg() + info.getNewUrgentMsg());
			all.setOldMsg(all.getOldMsg() + info.getOldMsg() + info.getOldUrgentMsg());
		}
		return all;
	}
}

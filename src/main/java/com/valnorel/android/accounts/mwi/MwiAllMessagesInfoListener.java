/*
 * Callback that receives the voicemail totals over all accounts.
 */
package com.valnorel.android.accounts.mwi;

public interface MwiAllMessagesInfoListener {
	void onChange(MwiAllMessagesInfo info);
}

package com.valnorel.android.accounts.mwi;

/**
 * Follows one account's voicemail state; info is null until the account has reported.
 */
public interface MwiSingleUserInfoListener {
	int getAccountId();

	void onChange(MwiUserInfo info);
}

/*
 * Immutable value passed between screens as a Parcelable. equals compares the type and both
 * account strings, so a filter rebuilt from a parcel matches the original, which lets
 * AccountFilterActivity find the current choice. The parcel holds the three fields in declaration
 * order, and CREATOR reads them back in that order.
 */
package com.valnorel.android.contacts.account;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Which contacts the contact list shows: all of them, those with a phone number, or those of one
 * device account (its type and name).
 */
public class ContactListFilter implements Parcelable {

    /**
     * Negative codes mark the two filters that need no account; FILTER_TYPE_ACCOUNT also needs
     * accountType and accountName.
     */
    public static final int FILTER_TYPE_ALL_ACCOUNTS = -2;
    public static final int FILTER_TYPE_WITH_PHONE_NUMBERS_ONLY = -5;
    public static final int FILTER_TYPE_ACCOUNT = 0;

    public final int filterType;
    public final String accountType;
    public final String accountName;

    public ContactListFilter(int filterType, String accountType, String accountName) {
        this.filterType = filterType;
        this.accountType = accountType;
        this.accountName = accountName;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ContactListFilter)) {
            return false;
        }
        ContactListFilter filter = (ContactListFilter) other;
        // TextUtils.equals treats two nulls as equal, so the account-less filters, which have a
        // null type and name, match each other.
        return filterType == filter.filterType && TextUtils.equals(accountType, filter.accountType)
                && TextUtils.equals(accountName, filter.accountName);
    }

    @Override
    public int hashCode() {
        // accountType is left out; equal filters still get equal hashes, and filters that differ
        // only in type string share a hash.
        return filterType * 31 + (accountName == null ? 0 : accountName.hashCode());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(filterType);
        dest.writeString(accountType);
        dest.writeString(accountName);
    }

    public static final Creator<ContactListFilter> CREATOR = new Creator<ContactListFilter>() {
        @Override
        public ContactListFilter createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the reads follow the write order: filter
            // type, account type, then name.
            return new ContactListFilter(source.readInt(), source.readString(), source.readString());
        }

        @Override
        public ContactListFilter[] newArray(int size) {
            return new ContactListFilter[size];
        }
    };
}

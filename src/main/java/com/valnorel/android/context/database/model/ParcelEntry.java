/*
 * Wraps a list of CodecConfig and flattens it into a parcel as a count followed by five ints per
 * codec. Reading it back rebuilds every entry as a CodecInfo, whatever subclass was written.
 */
package com.valnorel.android.context.database.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import valnorel.CodecConfig;
import valnorel.CodecInfo;

/**
 * An account's codec list as it travels to and from the codec screen (CodecActivity): each codec
 * arrives as a CodecInfo with its row id, account id, codec, order and active flag.
 */
public class ParcelEntry implements Parcelable {

    private final ArrayList<CodecConfig> entries;

    public ParcelEntry(ArrayList<CodecConfig> entries) {
        this.entries = entries;
    }

    /**
     * Returns the held list itself, so changes made through it, as CodecActivity makes to
     * isActive, show in this entry.
     */
    public ArrayList<CodecConfig> getEntries() {
        return entries;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(entries.size());
        for (CodecConfig codec : entries) {
            // A plain CodecConfig has no row id or account id, so 0 and -1 are written in their
            // place; after the round trip it comes back as a CodecInfo with id 0 and accountId -1.
            CodecInfo info = codec instanceof CodecInfo ? (CodecInfo) codec : null;
            dest.writeInt(info == null ? 0 : info.id);
            dest.writeInt(info == null ? -1 : info.accountId);
            dest.writeInt(codec.codecId);
            dest.writeInt(codec.order);
            // The flag is written as 1 or 0, and on reading only 1 counts as active.
            dest.writeInt(codec.isActive ? 1 : 0);
        }
    }

    public static final Creator<ParcelEntry> CREATOR = new Creator<ParcelEntry>() {
        @Override
        public ParcelEntry createFromParcel(Parcel source) {
            // The count written first sizes the list and bounds the loop; each entry is then read
            // in the exact order writeToParcel wrote it.
            int size = source.readInt();
            ArrayList<CodecConfig> entries = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                CodecInfo codec = new CodecInfo();
                codec.id = source.readInt();
                codec.accountId = source.readInt();
                codec.codecId = source.readInt();
                codec.order = source.readInt();
                codec.isActive = source.readInt() == 1;
                entries.add(codec);
            }
            return new ParcelEntry(entries);
        }

        @Override
        public ParcelEntry[] newArray(int size) {
            return new ParcelEntry[size];
        }
    };
}

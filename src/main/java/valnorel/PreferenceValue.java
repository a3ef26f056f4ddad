/*
 * Typed value kept under one shared-preferences key as a string. Subclasses supply parsing and
 * formatting, and this base does the reads and writes through getString and putString.
 */
package valnorel;

import android.content.SharedPreferences;

public abstract class PreferenceValue<T> {

    private String key;
    private SharedPreferences sharedPreferences;

    PreferenceValue(SharedPreferences sp, String key) throws PrefException {
        this.key = new StringConverter().format(key);
        this.sharedPreferences = sp;
    }

    public T getValue(T defValue) throws PrefException {
        // The default is formatted first, so a missing key is parsed from the same string form as
        // a stored value.
        String def = formatValue(ZAssert.checkNotNull(defValue));
        String compatValue = getSharedPreferences().getString(this.key, def);
        return parseValue(compatValue);
    }

    public void setValue(T value) throws PrefException {
        T prefValue = ZAssert.checkNotNull(value);
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        // Every type is written with putString, so reading a key written with another put method
        // makes getString throw ClassCastException; apply updates memory at once and writes to
        // disk asynchronously.
        editor.putString(this.key, formatValue(prefValue));
        editor.apply();
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    protected abstract T parseValue(String str) throws PrefException;

    protected abstract String formatValue(T value) throws PrefException;
}

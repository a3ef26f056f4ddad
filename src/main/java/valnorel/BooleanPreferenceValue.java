/*
 * Stores a Boolean preference as a string, using a new BooleanConverter on each call in both
 * directions, so the base class can read and write it through getString and putString.
 */
package valnorel;

import android.content.SharedPreferences;

public class BooleanPreferenceValue extends PreferenceValue<Boolean> {

    public BooleanPreferenceValue(SharedPreferences sp, String key) throws PrefException {
        super(sp, key);
    }

    @Override
    protected Boolean parseValue(String str) throws PrefException {
        return parseBoolean(str);
    }

    @Override
    protected String formatValue(Boolean value) throws PrefException {
        return formatBoolean(value);
    }

    protected Boolean parseBoolean(String str) throws PrefException {
        return new BooleanConverter().parse(str);
    }

    protected String formatBoolean(Boolean val) throws PrefException {
        return new BooleanConverter().format(val);
    }
}

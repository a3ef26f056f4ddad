package valnorel;

import android.content.SharedPreferences;

/**
 * Stores a Long preference as a string, using a new LongConverter on each call in both directions,
 * so the base class can read and write it through getString and putString.
 */
public class LongPreferenceValue extends PreferenceValue<Long> {

    public LongPreferenceValue(SharedPreferences sp, String key) throws PrefException {
        super(sp, key);
    }

    @Override
    protected Long parseValue(String str) throws PrefException {
        return parseLong(str);
    }

    @Override
    protected String formatValue(Long value) throws PrefException {
        return formatLong(value);
    }

    protected Long parseLong(String str) throws PrefException {
        return new LongConverter().parse(str);
    }

    protected String formatLong(Long val) throws PrefException {
        return new LongConverter().format(val);
    }
}

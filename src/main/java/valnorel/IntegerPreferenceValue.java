package valnorel;

import android.content.SharedPreferences;

/**
 * Stores an Integer preference as a string, using a new IntegerConverter on each call in both
 * directions, so the base class can read and write it through getString and putString.
 */
public class IntegerPreferenceValue extends PreferenceValue<Integer> {
    public IntegerPreferenceValue(SharedPreferences sp, String key) throws PrefException {
        super(sp, key);
    }

    @Override
    protected Integer parseValue(String str) throws PrefException {
        return parseInteger(str);
    }

    @Override
    protected String formatValue(Integer value) throws PrefException {
        return formatInteger(value);
    }

    protected Integer parseInteger(String str) throws PrefException {
        return new IntegerConverter().parse(str);
    }

    protected String formatInteger(Integer val) throws PrefException {
        return new IntegerConverter().format(val);
    }
}

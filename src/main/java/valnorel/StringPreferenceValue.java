package valnorel;

import android.content.SharedPreferences;

/**
 * Stores a String preference through a new StringConverter on each call in both directions, the
 * same converter the base class uses to format the key itself.
 */
public class StringPreferenceValue extends PreferenceValue<String> {

    public StringPreferenceValue(SharedPreferences sp, String key) throws PrefException {
        super(sp, key);
    }

    @Override
    protected String parseValue(String str) throws PrefException {
        return parseString(str);
    }

    @Override
    protected String formatValue(String value) throws PrefException {
        return formatString(value);
    }

    protected String parseString(String str) throws PrefException {
        return new StringConverter().parse(str);
    }

    protected String formatString(String val) throws PrefException {
        return new StringConverter().format(val);
    }

}

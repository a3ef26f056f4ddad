package valnorel;

import java.util.List;

/**
 * Each accept method either stores the value under the id or appends the id to invalidIds, never
 * both. The id list is the caller's own and is changed in place, so it must be modifiable. An id
 * rejected twice appears twice.
 */
public final class ConfigValueSetter {

    private final Configuration configuration;
    private final List<Integer> invalidIds;

    public ConfigValueSetter(Configuration configuration, List<Integer> invalidIds) {
        this.configuration = configuration;
        this.invalidIds = invalidIds;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public void markInvalid(int i) {
        this.invalidIds.add(i);
    }

    /**
     * The original text is stored, not the parsed number, so "+5" is kept as "+5". Null or padded
     * input such as " 5" fails parsing and is marked invalid.
     */
    public void acceptInteger(int i, String str) {
        try {
            Integer.parseInt(str);
        } catch (NumberFormatException e) {
            this.invalidIds.add(i);
            return;
        }
        this.configuration.putString(i, str);
    }

    // Accepts only ports above 1024 and below 65536.
    public void acceptPort(int i, String str) {
        if (isInteger(str) && Integer.valueOf(str).intValue() < 65536 && Integer.valueOf(str).intValue() > 1024) {
            this.configuration.putString(i, str);
        } else {
            this.invalidIds.add(i);
        }
    }

    /**
     * Null returns false, because parseInt throws NumberFormatException for it.
     */
    private boolean isInteger(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Case is not checked when matching but the original text is stored, so "TRUE" is kept as
     * "TRUE".
     */
    public void acceptBoolean(int i, String str) {
        if (str == null || !(str.equalsIgnoreCase("true") || str.equalsIgnoreCase("false"))) {
            this.invalidIds.add(i);
        } else {
            this.configuration.putString(i, str);
        }
    }

    /**
     * An empty string is stored. Only null is rejected.
     */
    public void acceptString(int i, String str) {
        if (str == null) {
            this.invalidIds.add(i);
        } else {
            this.configuration.putString(i, str);
        }
    }

    public void acceptValue(int i, Object obj) {
        if (obj == null) {
            this.invalidIds.add(i);
        } else {
            this.configuration.putObject(i, obj);
        }
    }
}

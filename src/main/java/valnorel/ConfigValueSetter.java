/*
 * Checks raw setting text by type before storing it in a Configuration. Each accept method either
 * stores the value under its id or appends the id to the list given to the constructor, so
 * rejections are collected rather than thrown. That list is kept by reference, so the caller sees
 * every rejection.
 */
package valnorel;

import java.util.List;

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

    public void markInvalid(int id) {
        this.invalidIds.add(id);
    }

    /**
     * Parsing here only validates and the original text is stored, so "007" stays "007". Null and
     * out-of-range text such as "99999999999" throw NumberFormatException and are rejected.
     */
    public void acceptInteger(int id, String value) {
        try {
            Integer.parseInt(value);
        } catch (NumberFormatException e) {
            this.invalidIds.add(id);
            return;
        }
        this.configuration.putString(id, value);
    }

    // Accepts only ports above 1024 and below 65536.
    public void acceptPort(int id, String value) {
        // isInteger runs first, so valueOf never sees text it cannot parse. "5060" is stored,
        // while "1024", "65536" and "abc" are rejected.
        if (isInteger(value) && Integer.valueOf(value).intValue() < 65536 && Integer.valueOf(value).intValue() > 1024) {
            this.configuration.putString(id, value);
        } else {
            this.invalidIds.add(id);
        }
    }

    private boolean isInteger(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Case is ignored only for the check; "TRUE" is stored as "TRUE".
     */
    public void acceptBoolean(int id, String value) {
        if (value == null || !(value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"))) {
            this.invalidIds.add(id);
        } else {
            this.configuration.putString(id, value);
        }
    }

    public void acceptString(int id, String value) {
        if (value == null) {
            this.invalidIds.add(id);
        } else {
            this.configuration.putString(id, value);
        }
    }

    public void acceptValue(int id, Object value) {
        if (value == null) {
            this.invalidIds.add(id);
        } else {
            this.configuration.putObject(id, value);
        }
    }
}

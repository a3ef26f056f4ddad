package valnorel;

/**
 * Defines a format for the CSV data.
 */
public class CsvFormat {

    private final char separator;
    private final char quote;
    private final char escape;
    private final boolean trimWhitespace;
    private final boolean ignoreEmptyLines;
    private boolean headerParsed = false;

    /**
     * Constructs a CSV format with all settings given explicitly.
     *
     * @param separator        the character separating the fields
     * @param quote            the character enclosing quoted fields
     * @param escape           the character escaping the special characters (escape char, quote, separator)
     * @param trimWhitespace   whether or not to trim whitespace
     * @param ignoreEmptyLines whether or not to ignore empty lines
     * @throws UnsupportedOperationException if any of the defined characters are equal or the separator is not defined
     */
    public CsvFormat(char separator, char quote, char escape, boolean trimWhitespace, boolean ignoreEmptyLines) {
        // Only defined characters are compared, so quote and escape may both be '\0' without
        // counting as equal.
        if (anyCharsEqual(separator, quote, escape)) {
            throw new UnsupportedOperationException("The separator, quote, and escape characters must be different!");
        }
        // The separator alone may not be '\0'. The quote and escape characters may be left
        // undefined this way.
        if (separator == '\0') {
            throw new UnsupportedOperationException("The separator character must be defined!");
        }

        this.separator = separator;
        this.quote = quote;
        this.escape = escape;
        this.trimWhitespace = trimWhitespace;
        this.ignoreEmptyLines = ignoreEmptyLines;
    }

    /**
     * Defaults are a comma separator, a double-quote and a backslash escape. Whitespace is not
     * trimmed and empty lines are ignored.
     */
    public CsvFormat() {
        this(',', '"', '\\');
    }

    public CsvFormat(char separator, char quote, char escape) {
        this(separator, quote, escape, false);
    }

    public CsvFormat(char separator, char quote, char escape, boolean trimWhitespace) {
        this(separator, quote, escape, trimWhitespace, true);
    }

    private boolean anyCharsEqual(char separator, char quote, char escape) {
        return isSameDefinedChar(separator, quote) || isSameDefinedChar(separator, escape) || isSameDefinedChar(quote, escape);
    }

    /**
     * Two characters match only when the first is not '\0'. For example, ('\0', '\0') gives false
     * and (',', ',') gives true.
     */
    private boolean isSameDefinedChar(char c1, char c2) {
        return c1 != '\0' && c1 == c2;
    }
}

package valnorel;

import androidx.core.text.BidiFormatter;

public final class AccountNameFormatter {

    private AccountNameFormatter() {
    }

    /**
     * The name wrapped for its own text direction, so it shows in order in either layout; an
     * account without a name shows nothing.
     */
    public static CharSequence format(String name) {
        return name == null ? "" : BidiFormatter.getInstance().unicodeWrap(name);
    }

}

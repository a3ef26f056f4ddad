/*
 * Holds an account's number-rewriting settings as plain mutable fields with getters and setters.
 * Nothing is validated, so a new instance holds Java defaults (0, false and null) until each
 * setter is called. The fields are protected, so subclasses and classes in this package can read
 * and write them directly without the accessors.
 */
package valnorel;

public class AccountConfig {

    protected int accountId;
    protected boolean rewriteFullNumber;
    protected String numberRewritingNumber;
    protected boolean numberRewritingEnabled;
    /**
     * Unlike accountId, id has no getter or setter here, so it is reached only through the
     * protected field.
     */
    protected int id;
    protected String numberRewritingCountry;
    protected String numberRewritingPrefix;

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(final int accountId) {
        this.accountId = accountId;
    }

    public boolean isRewriteFullNumber() {
        return rewriteFullNumber;
    }

    public void setRewriteFullNumber(final boolean rewriteFullNumber) {
        this.rewriteFullNumber = rewriteFullNumber;
    }

    public String getNumberRewritingNumber() {
        return numberRewritingNumber;
    }

    public void setNumberRewritingNumber(final String numberRewritingNumber) {
        this.numberRewritingNumber = numberRewritingNumber;
    }

    public boolean isNumberRewritingEnabled() {
        return numberRewritingEnabled;
    }

    public void setNumberRewritingEnabled(final boolean numberRewritingEnabled) {
        this.numberRewritingEnabled = numberRewritingEnabled;
    }

    public String getNumberRewritingCountry() {
        return numberRewritingCountry;
    }

    public void setNumberRewritingCountry(final String numberRewritingCountry) {
        this.numberRewritingCountry = numberRewritingCountry;
    }

    public String getNumberRewritingPrefix() {
        return numberRewritingPrefix;
    }

    public void setNumberRewritingPrefix(final String numberRewritingPrefix) {
        this.numberRewritingPrefix = numberRewritingPrefix;
    }
}

/*
 * Binds the accounts section to three optional strings, each null when its element is absent.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "accounts", strict = false)
public class AccountsSettings {

    /**
     * The account limit stays text; any numeric parsing and the handling of a missing limit fall
     * to the caller.
     */
    @Element(name = "account-limit", required = false)
    private String accountLimit;
    @Element(name = "disable-account-editing", required = false)
    private String disableAccountEditing;
    @Element(name = "use-username-as-authentication-user", required = false)
    private String useUsernameAsAuthenticationUser;

    public String getAccountLimit() {
        return accountLimit;
    }

    public String getDisableAccountEditing() {
        return disableAccountEditing;
    }

    public String getUseUsernameAsAuthenticationUser() {
        return useUsernameAsAuthenticationUser;
    }
}

/*
 * Reads `<settings>`, keeping only the optional `<account>` child as AccountServers; null when
 * absent.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "settings", strict = false)
public class AccountSettings {
    @Element(name = "account", required = false)
    private AccountServers account;

    public AccountServers getAccount() {
        return account;
    }
}

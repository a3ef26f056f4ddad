/*
 * Reads the account elements wrapped in an accounts element into a list of Account3; the list is
 * null when accounts is absent.
 */
package valnorel;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "options", strict = false)
public class Options {

    @ElementList(name = "accounts", required = false)
    private List<Account3> accountList;

    public List<Account3> getAccountList() {
        return accountList;
    }
}

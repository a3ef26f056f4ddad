/*
 * Binds an account element only to its optional server-list child; getServerList returns null when
 * that child is missing.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "account", strict = false)
public class AccountServers {

    @Element(name = "server-list", required = false)
    private ServerList serverList;

    public ServerList getServerList() {
        return serverList;
    }

}

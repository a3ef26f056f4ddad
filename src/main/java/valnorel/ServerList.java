/*
 * Reads `<server>` text entries placed directly inside the list element; getServers returns a
 * fresh empty list when none were read.
 */
package valnorel;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "server_list", strict = false)
public class ServerList {
    @ElementList(entry = "server", required = false, inline = true)
    private List<String> servers;

    public List<String> getServers() {
        return servers == null ? new ArrayList<>() : servers;
    }
}

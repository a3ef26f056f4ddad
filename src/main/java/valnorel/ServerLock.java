/*
 * Reads `<wildcard>` text entries inline under `<server-lock>`; a missing list yields a new empty
 * list on each call, never null.
 */
package valnorel;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "server-lock", strict = false)
public class ServerLock {
    @ElementList(entry = "wildcard", required = false, inline = true)
    private List<String> wildcards;

    public List<String> getWildcards() {
        return wildcards == null ? new ArrayList<>() : wildcards;
    }
}

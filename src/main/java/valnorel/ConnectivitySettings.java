/*
 * Reads the listening-ports value under the connectivity settings section as raw text, null when
 * absent; no port parsing happens here.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "nav-drawer.settings.connectivity", strict = false)
public class ConnectivitySettings {
    @Element(name = "listening-ports", required = false)
    private String listeningPorts;

    public String getListeningPorts() {
        return listeningPorts;
    }

}

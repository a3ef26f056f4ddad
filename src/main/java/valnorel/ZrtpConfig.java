/*
 * Binds the zrtp element of an account to one optional enabled string, null when absent.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "zrtp", strict = false)
public class ZrtpConfig {

    @Element(name = "enabled", required = false)
    private String enabled;

    public String getEnabled() {
        return enabled;
    }
}

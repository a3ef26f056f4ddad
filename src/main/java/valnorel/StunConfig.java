/*
 * Binds the stun element nested in an account to four optional strings.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "stun", strict = false)
public class StunConfig {

    @Element(name = "stun_host", required = false)
    private String stunHost;
    /**
     * Port and refresh period stay text; numeric conversion and range checks, such as rejecting a
     * port above 65535, are left to the caller.
     */
    @Element(name = "stun_port", required = false)
    private String stunPort;
    @Element(name = "stun_refresh_period", required = false)
    private String stunRefreshPeriod;
    @Element(name = "use_stun", required = false)
    private String useStun;

    public String getStunHost() {
        return stunHost;
    }

    public String getStunPort() {
        return stunPort;
    }

    public String getStunRefreshPeriod() {
        return stunRefreshPeriod;
    }

    public String getUseStun() {
        return useStun;
    }
}

/*
 * Binds application.network to four optional strings named after network types; each stays raw
 * text, is null when absent, and nothing here checks them against one another.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "application.network", strict = false)
public class NetworkConfig {

    @Element(name = "use-four-g", required = false)
    private String useFourG;
    @Element(name = "use-three-g", required = false)
    private String useThreeG;
    @Element(name = "use-two-g", required = false)
    private String useTwoG;
    @Element(name = "use-wifi", required = false)
    private String useWifi;

    public String getUseFourG() {
        return useFourG;
    }

    public String getUseThreeG() {
        return useThreeG;
    }

    public String getUseTwoG() {
        return useTwoG;
    }

    public String getUseWifi() {
        return useWifi;
    }
}

/*
 * Reads the settings section of the navigation drawer: eight optional text elements, each null
 * when its element is absent. The strings are returned untouched, so whether a value shows, hides
 * or configures anything is decided by the callers.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "nav-drawer.settings", strict = false)
public class DrawerSettings {
    @Element(name = "accounts", required = false)
    private String accounts;

    @Element(name = "contacts", required = false)
    private String contacts;

    @Element(name = "audio", required = false)
    private String audio;

    @Element(name = "video", required = false)
    private String video;

    @Element(name = "connectivity", required = false)
    private String connectivity;

    @Element(name = "calls", required = false)
    private String calls;

    @Element(name = "customize", required = false)
    private String customize;

    @Element(name = "advanced", required = false)
    private String advanced;

    /**
     * Null when `<accounts>` is missing; none of these getters supply a default, unlike the drawer
     * entry classes.
     */
    public String getAccounts() {
        return accounts;
    }

    public String getAudio() {
        return audio;
    }

    public String getVideo() {
        return video;
    }

    public String getConnectivity() {
        return connectivity;
    }

    public String getCustomize() {
        return customize;
    }

    public String getContacts() {
        return contacts;
    }

    public String getCalls() {
        return calls;
    }

    public String getAdvanced() {
        return advanced;
    }

}

/*
 * Holds the native login screen: views and options come from XML, and a server list is attached
 * afterwards through the setter.
 */
package valnorel;

import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "native", strict = false)
public class NativeScreen {

    @Element(name = "views", required = false)
    private ViewList views = new ViewList();

    @Element(name = "options", required = false)
    private Options2 options = new Options2();

    /**
     * Not annotated, so never read from XML; it starts empty and only changes via setServerList.
     */
    private ServerList serverList = new ServerList();

    public ViewList getViews() {
        return views;
    }

    public ServerList getServerList() {
        return serverList;
    }

    public void setServerList(ServerList serverList) {
        this.serverList = serverList;
    }

    public Options2 getOptions() {
        return options;
    }

    /**
     * Empty until Options2.putLayout has been called.
     */
    public Map<String, String> getOptionMap() {
        return options.getOptionMap();
    }

}

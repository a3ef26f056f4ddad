/*
 * Holds the `<application>` element's settings as read by the Simple XML library: a server-lock
 * block plus five text values, each optional and null when its element is absent. Values stay raw
 * strings, so any date, path or flag meaning is left to callers.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "application", strict = false)
public class ApplicationConfig {
    @Element(name = "server-lock", required = false)
    private ServerLock serverLock;

    @Element(name = "expiration-date", required = false)
    private String expirationDate;

    @Element(name = "home-folder", required = false)
    private String homeFolder;

    @Element(name = "show-service-notification", required = false)
    private String showServiceNotification;

    @Element(name = "start-with-android", required = false)
    private String startWithAndroid;

    @Element(name = "use-global-ringtone", required = false)
    private String useGlobalRingtone;

    /**
     * May return null when `<server-lock>` is missing; ServerLock's own wildcard getter never
     * returns null, so only this level needs a guard.
     */
    public ServerLock getServerLock() {
        return serverLock;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getHomeFolder() {
        return homeFolder;
    }

    public String getShowServiceNotification() {
        return showServiceNotification;
    }

    public String getStartWithAndroid() {
        return startWithAndroid;
    }

    public String getUseGlobalRingtone() {
        return useGlobalRingtone;
    }
}

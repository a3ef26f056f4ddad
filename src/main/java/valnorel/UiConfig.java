/*
 * Binds application.ui to optional nested sections, each read by its own class and null when
 * absent.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "application.ui", strict = false)
public class UiConfig {
    /**
     * Dotted names are matched literally, so nav-drawer.settings.connectivity is a sibling element
     * of nav-drawer, not an element nested inside it; nav-drawer, nav-drawer.settings and this one
     * are read independently.
     */
    @Element(name = "nav-drawer.settings.connectivity", required = false)
    private ConnectivitySettings navDrawerSettingsConnectivity;
    @Element(name = "nav-drawer.settings", required = false)
    private DrawerSettings navDrawerSettings;
    @Element(name = "nav-drawer", required = false)
    private NavDrawer navDrawer;
    @Element(name = "nav-drawer.settings.video", required = false)
    private VideoSettings navDrawerSettingsVideo;
    @Element(name = "login-screen", required = false)
    private LoginScreen loginScreen;

    public LoginScreen getLoginScreen() {
        return loginScreen;
    }

    public ConnectivitySettings getNavDrawerSettingsConnectivity() {
        return navDrawerSettingsConnectivity;
    }

    public DrawerSettings getNavDrawerSettings() {
        return navDrawerSettings;
    }

    public NavDrawer getNavDrawer() {
        return navDrawer;
    }

    public VideoSettings getNavDrawerSettingsVideo() {
        return navDrawerSettingsVideo;
    }
}

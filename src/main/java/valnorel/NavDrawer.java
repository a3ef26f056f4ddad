/*
 * Reads the navigation drawer: follow-us, premium-features, settings, call-recording and about
 * entries plus any number of custom items. Each entry getter returns a usable object even when its
 * element is absent, creating a default entry and storing it, so repeated calls share the same
 * instance and its own defaults.
 */
package valnorel;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "nav-drawer", strict = false)
public class NavDrawer {
    @Element(name = "follow-us", required = false)
    private FollowUs followUs;

    @Element(name = "premium-features", required = false)
    private PremiumFeatures premiumFeatures;

    @Element(name = "settings", required = false)
    private SettingsSection settings;

    @Element(name = "call-recording", required = false)
    private CallRecording callRecording;

    /**
     * Inline list: `<custom-item>` elements sit directly under `<nav-drawer>` without a wrapper,
     * kept in document order.
     */
    @ElementList(name = "custom-item", inline = true, required = false)
    private List<CustomItem> customItems;

    @Element(name = "about", required = false)
    private About about;

    public List<CustomItem> getCustomItems() {
        // When no custom items exist, a new empty list is returned on each call and not stored, so
        // adding to it changes nothing here.
        return customItems == null ? new ArrayList<>() : customItems;
    }

    public FollowUs getFollowUs() {
        if (followUs == null) followUs = new FollowUs();
        return followUs;
    }

    public PremiumFeatures getPremiumFeatures() {
        if (premiumFeatures == null) premiumFeatures = new PremiumFeatures();
        return premiumFeatures;
    }

    public SettingsSection getSettings() {
        if (settings == null) settings = new SettingsSection();
        return settings;
    }

    public CallRecording getCallRecording() {
        if (callRecording == null) callRecording = new CallRecording();
        return callRecording;
    }

    public About getAbout() {
        if (about == null) about = new About();
        return about;
    }

}

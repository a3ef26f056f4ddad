package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "valnorel-config", strict = false)
public class ValnorelConfig2 {
    @Element(name = "provisioning", required = false)
    Provisioning provisioning;

    @Element(name = "license", required = false)
    LicenseLocation license;

    @Element(name = "application", required = false)
    ApplicationLocation application;

    /**
     * Uses only the first location; returns an empty string when the element is absent or its list
     * is null or empty.
     */
    public String getProvisioningUri() {
        if (provisioning != null && provisioning.getLocations() != null && !provisioning.getLocations().isEmpty())
            return provisioning.getLocations().get(0).getUri();
        else return "";

    }

    /**
     * Requires both the license element and its location to be present.
     */
    public String getLicenseUri() {
        return license.getLocation().getUri();
    }

    /**
     * Requires both the application element and its location to be present.
     */
    public String getApplicationUri() {
        return application.getLocation().getUri();
    }

    public Provisioning getProvisioning() {
        return provisioning;
    }
}

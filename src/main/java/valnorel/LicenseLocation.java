/*
 * Reads a `<license>` element for its optional `<location>`, giving null when that child is
 * missing.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "license", strict = false)
public class LicenseLocation {
    @Element(name = "location", required = false)
    private Location location;

    public Location getLocation() {
        return location;
    }
}

/*
 * Reads an `<application>` element for its optional `<location>` child only; getLocation returns
 * null when that child is absent.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "application", strict = false)
public class ApplicationLocation {
    @Element(name = "location", required = false)
    private Location location;

    public Location getLocation() {
        return location;
    }
}

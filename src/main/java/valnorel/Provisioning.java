/*
 * Reads the `<provisioning>` element: a wrapped list of locations and an optional options block.
 */
package valnorel;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "provisioning", strict = false)
public class Provisioning {
    @ElementList(name = "locations", required = false)
    private List<Location> locations;

    @Element(name = "options", required = false)
    private ProvisioningOptions options;

    /**
     * Null, not empty, when `<locations>` is absent; callers must check both null and emptiness.
     */
    public List<Location> getLocations() {
        return locations;
    }

    public ProvisioningOptions getOptions() {
        return options;
    }
}

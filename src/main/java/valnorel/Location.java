/*
 * Holds one location's uri attribute, which is required, so parsing fails without it.
 */
package valnorel;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "location", strict = false)
public class Location {
    @Attribute(name = "uri")
    private String uri;

    public String getUri() {
        return uri;
    }
}

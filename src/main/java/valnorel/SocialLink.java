/*
 * Holds one social link item with name, icon and url elements, each optional and null when
 * missing; the icon is plain text, not resolved here.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "item", strict = false)
public class SocialLink {
    @Element(name = "name", required = false)
    private String name;

    @Element(name = "icon", required = false)
    private String icon;

    @Element(name = "url", required = false)
    private String url;

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

}

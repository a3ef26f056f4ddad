/*
 * Reads `<item>` entries directly under `<social-links>`; getItems gives an immutable empty list
 * when none were read, so adding to it throws.
 */
package valnorel;

import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "social-links", strict = false)
public class SocialLinks {
    @ElementList(inline = true, required = false, name = "item")
    private List<SocialLink> items;

    public List<SocialLink> getItems() {
        return items == null ? Collections.emptyList() : items;
    }
}

/*
 * Because the list is inline, Theme entries sit directly under application.colors with no wrapper
 * element; the list is null when none appear.
 */
package valnorel;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "application.colors", strict = false)
public class ColorsConfig {

    @ElementList(name = "colors", required = false, inline = true)
    private List<Theme> colors;

    public List<Theme> getColors() {
        return colors;
    }

}

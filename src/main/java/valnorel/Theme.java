/*
 * Reads a theme id and its colors; each `<color name="...">` element becomes one map entry keyed
 * by the name attribute, with the element text as value.
 */
package valnorel;

import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

@Root(name = "theme", strict = false)
public class Theme {
    @Element(name = "id", required = false)
    private String themeId;

    @ElementMap(entry = "color", key = "name", attribute = true, inline = true, required = false)
    private Map<String, String> colors;

    public String getThemeId() {
        return themeId;
    }

    /**
     * Null when no color elements exist.
     */
    public Map<String, String> getColors() {
        return colors;
    }
}

/*
 * Describes one user-defined drawer entry with position and icon attributes plus label and action
 * elements; getters replace missing values with defaults and store them.
 */
package valnorel;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "custom-item", strict = false)
public class CustomItem {
    @Attribute(name = "position", required = false)
    private String position;

    @Attribute(name = "icon", required = false)
    private String icon;

    @Element(name = "label", required = false)
    private String label;

    @Element(name = "action", required = false)
    private String action;

    public String getLabel() {
        // Unlike position and icon, an empty label is kept; only null gets the default.
        if (label == null) label = "Custom item";
        return label;
    }

    public String getAction() {
        // An absent action becomes an empty string, never null, so callers can test isEmpty
        // directly.
        if (action == null) action = "";
        return action;
    }

    public String getPosition() {
        if (position == null || position.isEmpty())
            position = "0";
        return position;
    }

    public String getIcon() {
        if (icon == null || icon.isEmpty())
            icon = "ic_config_settings";
        return icon;
    }


}

/*
 * Describes the settings drawer entry from position and icon attributes and its text body; getters
 * replace missing values with defaults and keep them.
 */
package valnorel;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "settings", strict = false)
public class SettingsSection {
    @Attribute(name = "position", required = false)
    private String position;

    @Attribute(name = "icon", required = false)
    private String icon;

    @Text
    private String text;

    public String getPosition() {
        if (position == null || position.isEmpty()) position = "0";
        return position;
    }

    public String getIcon() {
        // A null or empty icon falls back to the same icon name that CustomItem uses.
        if (icon == null || icon.isEmpty())
            icon = "ic_config_settings";
        return icon;
    }

    public String getText() {
        if (text == null) text = "hidden";
        return text;
    }
}

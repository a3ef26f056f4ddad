/*
 * Describes one configurable view on the native login screen: a required name attribute plus an
 * optional enabled flag, colors, text and default value.
 */
package valnorel;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "view", strict = false)
public class ViewItem {
    @Attribute(name = "name")
    private String name;

    /**
     * Boxed Boolean, so a missing element stays null and can be told apart from an explicit false;
     * unboxing it without a check throws NullPointerException.
     */
    @Element(name = "enabled", required = false)
    private Boolean enabled;

    @Element(name = "background-color", required = false)
    private String backgroundColor;

    @Element(name = "text-color", required = false)
    private String textColor;

    @Element(name = "text", required = false)
    private String text;

    @Element(name = "default-value", required = false)
    private String defaultValue;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public String getText() {
        return text;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getName() {
        return name;
    }
}

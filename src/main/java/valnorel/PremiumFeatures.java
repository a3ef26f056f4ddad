/*
 * Describes the premium-features drawer entry from position and icon attributes and its text body,
 * with getters that store defaults for missing values.
 */
package valnorel;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "premium-features", strict = false)
public class PremiumFeatures {
    @Attribute(name = "position", required = false)
    private String position;

    @Attribute(name = "icon", required = false)
    private String icon;

    @Text
    private String text;

    public String getPosition() {
        // Null or empty becomes "0", so a parsed position of "" reads the same as an absent one.
        if (position == null || position.isEmpty()) position = "0";
        return position;
    }

    public String getIcon() {
        if (icon == null || icon.isEmpty())
            icon = "ic_tab_favorites_normal";
        return icon;
    }

    public String getText() {
        if (text == null) text = "hidden";
        return text;
    }
}

/*
 * Binds an about XML element: optional position and icon attributes plus its text body. Each
 * getter swaps a missing value for a default and stores it back in the field.
 */
package valnorel;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "about", strict = false)
public class About {

    @Attribute(name = "position", required = false)
    private String position;
    @Attribute(name = "icon", required = false)
    private String icon;
    @Text
    private String text;

    public String getPosition() {
        if (position == null || position.isEmpty()) {
            position = "0";
        }
        return position;
    }

    public String getIcon() {
        if (icon == null || icon.isEmpty()) {
            icon = "ic_config_about";
        }
        return icon;
    }

    /**
     * Only null is replaced here; empty text is returned as is.
     */
    public String getText() {
        if (text == null) {
            text = "hidden";
        }
        return text;
    }

}

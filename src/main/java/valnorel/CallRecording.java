/*
 * Describes the call-recording drawer entry from its position and icon attributes and its text
 * body, with getters that fill defaults in place.
 */
package valnorel;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "call-recording", strict = false)
public class CallRecording {
    @Attribute(name = "position", required = false)
    private String position;

    @Attribute(name = "icon", required = false)
    private String icon;

    @Text
    private String text;

    public String getPosition() {
        // Null or empty becomes "0" and is stored, so later calls skip the check.
        if (position == null || position.isEmpty())
            position = "0";
        return position;
    }


    public String getIcon() {
        if (icon == null || icon.isEmpty())
            icon = "ic_config_call_recordings";
        return icon;
    }


    public String getText() {
        // Only null gets "hidden"; an empty text is returned as is.
        if (text == null) text = "hidden";
        return text;
    }
}

/*
 * Binds application.push to a single optional use-custom-push string, null when the element is
 * absent.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "application.push", strict = false)
public class PushConfig {

    @Element(name = "use-custom-push", required = false)
    private String useCustomPush;

    public String getUseCustomPush() {
        return useCustomPush;
    }
}

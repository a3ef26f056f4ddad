/*
 * Holds the web-view login page url, null when the url element is absent.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "web-view", strict = false)
public class WebViewConfig {
    @Element(name = "url", required = false)
    private String url;


    public String getUrl() {
        return url;
    }
}

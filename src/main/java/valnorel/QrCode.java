/*
 * Holds a QR code url attribute, which is required, so parsing fails without it.
 */
package valnorel;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "qr-code", strict = false)
public class QrCode {
    @Attribute(name = "url")
    private String url;

    public String getUrl() {
        return url;
    }
}

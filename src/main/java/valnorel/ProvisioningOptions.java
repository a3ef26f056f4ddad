/*
 * Holds the optional qr-code settings inside provisioning options; getQrCode returns null when
 * absent.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "options", strict = false)
public class ProvisioningOptions {
    @Element(name = "qr-code", required = false)
    private QrCode qrCode;

    public QrCode getQrCode() {
        return qrCode;
    }
}

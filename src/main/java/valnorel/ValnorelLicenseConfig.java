/*
 * Reads a `<valnorel-config>` document whose `<license>` element is required, so parsing fails
 * without it.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "valnorel-config", strict = false)
public class ValnorelLicenseConfig {
    @Element(name = "license")
    private License license;

    public License getLicense() {
        return license;
    }
}

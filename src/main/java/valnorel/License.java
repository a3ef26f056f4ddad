/*
 * Wraps the required `<cert>` element; parsing a `<license>` without it fails in Simple XML.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "license", strict = false)
public class License {
    @Element(name = "cert")
    private Certificate cert;

    public Certificate getCert() {
        return cert;
    }

}

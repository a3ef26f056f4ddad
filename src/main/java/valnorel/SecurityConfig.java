/*
 * Binds application.security to two optional raw strings, the strong-cipher flag and the protocol
 * suite name; neither is validated or parsed here, and each is null when absent.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "application.security", strict = false)
public class SecurityConfig {

    @Element(name = "use-only-strong-ciphers", required = false)
    private String useOnlyStrongCiphers;
    @Element(name = "security-protocol-suite", required = false)
    private String securityProtocolSuite;

    public String getSecurityProtocolSuite() {
        return securityProtocolSuite;
    }

    public String getUseOnlyStrongCiphers() {
        return useOnlyStrongCiphers;
    }
}

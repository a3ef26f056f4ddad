/*
 * Holds a `<cert>` element: certificate text, server credentials, server version and an activation
 * condition, all optional strings that are null when absent.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "cert", strict = false)
public class Certificate {
    /**
     * data = true makes Simple XML write this value as a CDATA block on output; reading accepts
     * plain or CDATA text.
     */
    @Element(data = true, name = "certificate", required = false)
    private String certificate;

    @Element(name = "server-username", required = false)
    private String serverUsername;

    /**
     * Also written as CDATA when serialized.
     */
    @Element(name = "server-password", required = false, data = true)
    private String serverPassword;

    @Element(name = "server-version", required = false)
    private String serverVersion;

    @Element(name = "activation-condition", required = false)
    private String activationCondition;

    public String getCertificate() {
        return certificate;
    }

    public String getServerUsername() {
        return serverUsername;
    }

    public String getServerPassword() {
        return serverPassword;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    public String getActivationCondition() {
        return activationCondition;
    }
}

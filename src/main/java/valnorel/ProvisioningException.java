package valnorel;

/**
 * A provisioning or engine request that failed; the message says why.
 */
public class ProvisioningException extends ValnorelException {

    public ProvisioningException(String message) {
        super(message);
    }

    public ProvisioningException(Throwable cause) {
        super(cause);
    }

}

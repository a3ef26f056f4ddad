package valnorel;

/**
 * A provisioning or engine request that failed; the message says why. Unchecked, because some
 * callers of the engine (SessionRegistry.releaseAccounts) do not catch it.
 */
public class ProvisioningException extends RuntimeException {

    public ProvisioningException(String message) {
        super(message);
    }

    public ProvisioningException(Throwable cause) {
        super(cause);
    }

}

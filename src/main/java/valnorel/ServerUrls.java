package valnorel;

/**
 * Server addresses used when the configuration names none.
 */
public final class ServerUrls {

    private ServerUrls() {
    }

    /**
     * The scanned code's URL-encoded link is appended to it.
     */
    public static String getQrProvisioningUrl() {
        return "https://provisioning.valnorel.example/qr?id=";
    }
}

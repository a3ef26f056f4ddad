package valnorel;

import android.content.Context;

/**
 * Writes the branding provisioning section: its first location as the base provisioning URL and
 * the QR code URL.
 */
class ProvisioningConfigApplier {

    private final Provisioning xml;
    private final ConfigValueSetter writer;

    ProvisioningConfigApplier(Provisioning xml, ConfigValueSetter writer, Context context) {
        this.xml = xml;
        this.writer = writer;
    }

    void apply() {
        if (xml.getLocations() != null && !xml.getLocations().isEmpty()) {
            writer.acceptString(1904, xml.getLocations().get(0).getUri());
        }
        ProvisioningOptions options = xml.getOptions();
        if (options != null && options.getQrCode() != null) {
            writer.acceptString(2507, options.getQrCode().getUrl());
        }
    }

}

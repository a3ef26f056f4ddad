/*
 * Copies the license certificate's fields from the parsed branding XML into the value writer under
 * ids 802 to 806.
 */
package valnorel;

import android.content.Context;

/**
 * Writes the branding license (certificate and its server's credentials) into CertIds.
 */
class LicenseConfigApplier {

    private final ValnorelLicenseConfig xml;
    private final ConfigValueSetter writer;

    LicenseConfigApplier(ValnorelLicenseConfig xml, ConfigValueSetter writer, Context context) {
        this.xml = xml;
        this.writer = writer;
    }

    /**
     * Reads the certificate once, writes four string values and then the activation condition as
     * the only integer.
     */
    void apply() {
        Certificate cert = xml.getLicense().getCert();
        writer.acceptString(802, cert.getCertificate());
        writer.acceptString(803, cert.getServerUsername());
        writer.acceptString(804, cert.getServerPassword());
        writer.acceptString(805, cert.getServerVersion());
        writer.acceptInteger(806, cert.getActivationCondition());
    }

}

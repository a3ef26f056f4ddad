/*
 * Sends a certificate request to PresenceService for a phone number and SMS message, and can
 * delete the file at its certificate path. The device token, service instance and path are
 * captured once in the constructor, and one client keeps using them.
 */
package valnorel;

import android.content.Context;
import android.os.Build;

import com.valnorel.android.phone.ValnorelApp;

import java.io.File;

class CertServerClient {

    private String deviceToken;
    private PresenceService certServer;
    private String certPath;

    CertServerClient() {
        Context context = ValnorelApp.getContext();
        deviceToken = new ContactQuery(context).getDeviceToken();
        certServer = PresenceService.getInstance();
        certPath = context.getFilesDir() + "/zcrt";
    }

    void sendCertRequest(final String phoneNumber, final String smsMessage) {
        try {
            String deviceManifacturer = Build.MANUFACTURER + " " + Build.MODEL;
            String deviceModelString = ValnorelApp.getInstance().deviceModel;
            String companyOid = Config.getConfiguration().getString(805);
            String sigAlias = Config.getConfiguration().getString(802);

            // certPath is the same file that clearCache deletes. A failure is only logged, so the
            // caller gets no signal.
            certServer.requestCertificate(certPath, null, 18, null, phoneNumber, smsMessage, deviceToken, null, companyOid, deviceModelString, deviceManifacturer, sigAlias, 120);
        } catch (ProvisioningException e) {
            Logger.log("CertServer", "Cert server wrapper exception " + e.getMessage());
        }
    }

    void clearCache() {
        File certFile = new File(certPath);
        if (certFile.exists()) {
            certFile.delete();
        }
    }

}

package valnorel;

import android.net.Uri;

import com.hayo.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

/**
 * A scanned provisioning code: an http(s) link, which is the provisioning URL as scanned. Its
 * optional "password" parameter fills a password that the provisioning answer leaves out.
 */
public class QrParser {

    private final String provisionUrl;
    private final String password;

    private QrParser(String provisionUrl, String password) {
        this.provisionUrl = provisionUrl;
        this.password = password;
    }

    public static QrParser parse(Uri uri) throws QrScanException {
        if (!"http".equalsIgnoreCase(uri.getScheme()) && !"https".equalsIgnoreCase(uri.getScheme())) {
            throw new QrScanException("QrParser: "
                    + ValnorelApp.getContext().getString(R.string.toast_qr_general_parse_error));
        }
        return new QrParser(uri.toString(), uri.getQueryParameter("password"));
    }

    public String getProvisionUrl() {
        return provisionUrl;
    }

    /**
     * Null when the code carries none.
     */
    public String getPassword() {
        return password;
    }
}

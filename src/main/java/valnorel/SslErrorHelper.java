/*
 * Recognises, by its prefix, the error text that ServerRequest builds for certificate failures. It
 * shows that text with the request URL in a dialog whose retry sends the same request again.
 */
package valnorel;

import android.app.Activity;
import android.app.AlertDialog;

import com.hayo.android.app.R;

/**
 * Certificate errors of a ServerRequest ("SSL-CERT: ..."): shown in a dialog that can send the
 * request again.
 */
public final class SslErrorHelper {

    private SslErrorHelper() {
    }

    public static boolean isSslCertError(String error) {
        return error != null && error.startsWith("SSL-CERT");
    }

    public static void showSslCertError(Activity activity, String error, ServerRequest request) {
        // The message drops everything up to and including the first colon, so "SSL-CERT:
        // handshake failed" shows "handshake failed" above the URL.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.ssl_error)
                .setMessage(error.substring(error.indexOf(':') + 1).trim() + "\n" + request.getUrl())
                .setPositiveButton(R.string.button_retry, (dialog, which) -> request.send())
                .setNegativeButton(R.string.button_cancel, null)
                .show();
    }
}

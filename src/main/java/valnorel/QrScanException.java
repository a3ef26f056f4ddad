/*
 * Checked exception with a message, thrown when no QR scan result is available.
 */
package valnorel;

public class QrScanException extends Exception {

    public QrScanException(String detailMessage) {
        super(detailMessage);
    }
}

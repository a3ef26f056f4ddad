package valnorel;

/**
 * A preference value that can't be read or written: a missing value or stored text that doesn't
 * convert.
 */
public class PrefException extends Exception {

    public PrefException(String message) {
        super(message);
    }

    public PrefException(Throwable cause) {
        super(cause);
    }

}

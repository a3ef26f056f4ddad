package valnorel;

/**
 * Base of the app's checked exceptions.
 */
public class ValnorelException extends Exception {

    public ValnorelException() {
    }

    public ValnorelException(String message) {
        super(message);
    }

    public ValnorelException(Throwable cause) {
        super(cause);
    }

}

package valnorel;

/**
 * A startup task that could not finish.
 */
public class StartupException extends ValnorelException {

    public StartupException(String message) {
        super(message);
    }

    public StartupException(Throwable cause) {
        super(cause);
    }

}

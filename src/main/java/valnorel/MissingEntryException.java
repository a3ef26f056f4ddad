/*
 * Unchecked exception that IdRegistry.getId throws when a key has no stored id.
 */
package valnorel;

public class MissingEntryException extends RuntimeException {
    public MissingEntryException() {
    }

    public MissingEntryException(String message) {
        super(message);
    }
}

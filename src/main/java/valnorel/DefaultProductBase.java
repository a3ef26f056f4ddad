/*
 * A NetworkResponseHandler subclass whose two constructors only pass through to the parent.
 */
package valnorel;

public class DefaultProductBase extends NetworkResponseHandler {
    public DefaultProductBase() {
    }

    public DefaultProductBase(NetworkResponse networkResponse) {
        super(networkResponse);
    }
}

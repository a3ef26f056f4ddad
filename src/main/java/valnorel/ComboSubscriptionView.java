/*
 * Callback with one close method, which the combo screens call to close themselves.
 */
package valnorel;

public interface ComboSubscriptionView {

    void close();
}

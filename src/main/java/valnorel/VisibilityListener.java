/*
 * Callback pair for when something becomes shown or hidden.
 */
package valnorel;

public interface VisibilityListener {
    void onShown();

    void onHidden();
}

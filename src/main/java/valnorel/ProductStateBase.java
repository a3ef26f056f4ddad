/*
 * Base status that forwards only validity to its toggle by calling setActive with wasNotValid().
 * Invalid and locked transitions do nothing here.
 */
package valnorel;

public abstract class ProductStateBase extends ProductStatus {
    ProductStateBase(StatusToggle statusToggle) {
        super(statusToggle);
    }

    @Override
    protected void onValid() {
        boolean wasNotValid = wasNotValid();
        getToggle().setActive(wasNotValid);
    }

    @Override
    protected void onInvalid() {
    }

    @Override
    protected void onLocked() {
    }
}

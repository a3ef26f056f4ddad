package valnorel;

/**
 * Reports every change to the toggle, with the earlier state: wasNotValid on valid, wasValid on
 * invalid, wasUsable on locked.
 */
public abstract class StatusBase extends ProductStatus {
    StatusBase(StatusToggle statusToggle) {
        super(statusToggle);
    }

    @Override
    protected void onValid() {
        getToggle().setActive(wasNotValid());
    }

    @Override
    protected void onInvalid() {
        getToggle().setInactive(wasValid());
    }

    @Override
    protected void onLocked() {
        getToggle().setInactive(wasUsable());
    }
}

/*
 * Product status stored under key "zg" that forwards each transition to its toggle. onValid calls
 * setActive with wasNotValid(), while onInvalid and onLocked call setInactive with wasValid() and
 * wasUsable() respectively.
 */
package valnorel;

public final class GoldProductState extends ProductStatus {
    GoldProductState(StatusToggle statusToggle) {
        super(statusToggle);
    }

    @Override
    protected String getStatusKey() {
        return "zg";
    }

    @Override
    protected void onValid() {
        boolean wasNotValid = wasNotValid();
        getToggle().setActive(wasNotValid);
    }

    @Override
    protected void onInvalid() {
        boolean wasValid = wasValid();
        getToggle().setInactive(wasValid);
    }

    @Override
    protected void onLocked() {
        boolean wasUsable = wasUsable();
        getToggle().setInactive(wasUsable);
    }
}

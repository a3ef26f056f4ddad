package valnorel;

/**
 * Callbacks of the OEM purchase requests and the purchase status check.
 */
public final class BillingCallbacks {

    private BillingCallbacks() {
    }

    /**
     * Requests report onSuccess or onFailure, PurchaseStatus.check reports onChecked or
     * onCheckFailed; each listener overrides the pair it gets.
     */
    public interface PurchaseStatusListener {

        default void onSuccess(String value) {}

        default void onFailure(String message) {}

        default void onChecked(String productId) {}

        default void onCheckFailed(String productId) {}
    }
}

package valnorel;

public final class FeatureCheck {

    private FeatureCheck() {
    }

    /**
     * Whether the store offers the sku: its details have been fetched.
     */
    public static boolean isSkuAvailable(String sku) {
        try {
            ProductCache.getInstance().getProduct(sku);
            return true;
        } catch (ProductNotFoundException e) {
            return false;
        }
    }

}

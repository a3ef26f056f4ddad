// Stand-in for the Play Billing library's SkuDetailsParams: which skus of which type to look up.
package com.android.billingclient.api;

import java.util.List;

public final class SkuDetailsParams {

    private List<String> skusList;
    private String skuType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<String> getSkusList() {
        return skusList;
    }

    public String getSkuType() {
        return skuType;
    }

    public static final class Builder {

        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skusList) {
            params.skusList = skusList;
            return this;
        }

        public Builder setType(String type) {
            params.skuType = type;
            return this;
        }

        /**
         * Builds without checking that a type and skus list were set, unlike the library, which
         * throws then.
         */
        public SkuDetailsParams build() {
            return params;
        }
    }
}

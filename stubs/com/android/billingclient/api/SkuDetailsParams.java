// Stand-in: Play Billing (see BillingClient): the products to query; its own builder.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {

    private List<String> mSkusList;

    public static SkuDetailsParams newBuilder() {
        return new SkuDetailsParams();
    }

    /**
     * The type is dropped; the real builder sends it with the query.
     */
    public SkuDetailsParams setType(String type) {
        return this;
    }

    public SkuDetailsParams setSkusList(List<String> skusList) {
        mSkusList = skusList;
        return this;
    }

    public SkuDetailsParams build() {
        return this;
    }

    public List<String> getSkusList() {
        return mSkusList;
    }
}

// Stand-in: Play Billing (see BillingClient): a product and its free trial, an ISO-8601 period or "".
package com.android.billingclient.api;

public class SkuDetails {

    private final String mSku;
    private final String mFreeTrialPeriod;

    /**
     * The real one parses a JSON string instead.
     */
    public SkuDetails(String sku, String freeTrialPeriod) {
        mSku = sku;
        mFreeTrialPeriod = freeTrialPeriod;
    }

    public String getSku() {
        return mSku;
    }

    public String getFreeTrialPeriod() {
        return mFreeTrialPeriod;
    }
}

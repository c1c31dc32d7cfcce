// Stand-in: Play Billing (see BillingClient): a product once bought.
package com.android.billingclient.api;

public class PurchaseHistoryRecord {

    private final String mSku;

    /**
     * Just an id; the real one takes JSON and a signature.
     */
    public PurchaseHistoryRecord(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}

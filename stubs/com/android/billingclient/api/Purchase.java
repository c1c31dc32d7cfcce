// Stand-in: Play Billing (see BillingClient): a product bought.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    private final String mSku;

    /**
     * Takes just the id; the real one parses purchase JSON and a signature.
     */
    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }

    public static class PurchasesResult {

        private final List<Purchase> mPurchases;

        PurchasesResult(List<Purchase> purchases) {
            mPurchases = purchases;
        }

        public int getResponseCode() {
            return BillingClient.BillingResponseCode.OK;
        }

        public List<Purchase> getPurchasesList() {
            return mPurchases;
        }
    }
}

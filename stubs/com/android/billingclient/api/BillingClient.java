// Stand-in for Google Play Billing 3.x (not served): unpaid, with no purchases, history or products
// until a test adds them below. Callbacks come on the calling thread.
package com.android.billingclient.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public static final Map<String, List<Purchase>> sPurchases = new HashMap<>();
    public static final List<PurchaseHistoryRecord> sSubscriptionHistory = new ArrayList<>();
    public static final List<SkuDetails> sSkuDetails = new ArrayList<>();

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface BillingResponseCode {
        int OK = 0;
    }

    public interface PurchaseHistoryResponseListener {
        void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> records);
    }

    public interface SkuDetailsResponseListener {
        void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
    }

    public static BillingClient newBuilder(Context context) {
        return new BillingClient();
    }

    public BillingClient enablePendingPurchases() {
        return this;
    }

    /**
     * The listener is dropped, so purchase updates never reach the app here, whereas the real
     * client reports them to it.
     */
    public BillingClient setListener(PurchasesUpdatedListener listener) {
        return this;
    }

    public BillingClient build() {
        return this;
    }

    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(new BillingResult());
    }

    /**
     * Does nothing here; the real client closes its service connection.
     */
    public void endConnection() {
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(sPurchases.getOrDefault(skuType, new ArrayList<>()));
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        listener.onPurchaseHistoryResponse(new BillingResult(), SkuType.SUBS.equals(skuType) ? sSubscriptionHistory : new ArrayList<>());
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<>(sSkuDetails);
        found.removeIf(skuDetails -> !params.getSkusList().contains(skuDetails.getSku()));
        listener.onSkuDetailsResponse(new BillingResult(), found);
    }
}

/*
 * Marks bought products as owned by the active user in the asset store.
 */
package com.qualadex.android;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.qualadex.android.model.PurchaseOrderAsset;

import java.util.List;

/** Billing purchases. */
public class PurchaseHelper {

    /** Records the order of the purchase's product as active for the active user. */
    public static void processPurchase(Context context, BillingClient billingClient, Purchase purchase, List<PurchaseOrderAsset> purchaseOrders, Runnable onProcessed, boolean restore) {
        for (PurchaseOrderAsset purchaseOrder : purchaseOrders) {
            // Every order whose product id equals the purchase's SKU is updated, so duplicates are
            // all marked; when none matches, nothing is stored.
            if (purchaseOrder.getGoogleProductId().equals(purchase.getSku())) {
                purchaseOrder.setActiveUserId(UserHelper.getActiveUser(context));
                // setActiveUserId changes only the in-memory JSON, and storing it replaces the row
                // with the same id and type.
                AssetHelper.store(context.getContentResolver(), purchaseOrder.getJson());
            }
        }
        // Runs whether or not any order matched.
        if (onProcessed != null) {
            onProcessed.run();
        }
    }
}

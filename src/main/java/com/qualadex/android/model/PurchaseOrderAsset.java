/*
 * Reads a purchasable product and records which user owns it.
 */
package com.qualadex.android.model;

/** A product; active for the user who bought it. */
public class PurchaseOrderAsset extends BaseAsset {

    public String getGoogleProductId() {
        return mJson.optString("google_product_id");
    }

    public String getPurchaseOrderTypeName() {
        return mJson.optString("purchase_order_type_name");
    }

    public double getPrice() {
        // A missing price reads as 0, so isFree counts an order without a price as free.
        return mJson.optDouble("price", 0);
    }

    public boolean isFree() {
        return getPrice() == 0;
    }

    public boolean isTrial() {
        return mJson.optBoolean("trial");
    }

    public int getActiveUserId() {
        // Reads 0 when the order was never bought, which never equals UserHelper.NO_USER.
        return mJson.optInt("active_user_id");
    }

    public void setActiveUserId(int userId) {
        put("active_user_id", userId);
    }
}

/*
 * Reads app settings from the asset JSON; missing values read as empty or false.
 */
package com.qualadex.android.model;

/** The app's settings. */
public class AppAsset extends BaseAsset {

    public String getPurchaseOrderTypeName() {
        return mJson.optString("purchase_order_type_name");
    }

    public boolean isMasteryApp() {
        return mJson.optBoolean("mastery_app");
    }

    /** The longest free trial, in days. */
    public void setSubscriptionTrialPeriod(int days) {
        // Changes only the in-memory JSON; the value reaches the store only if the JSON is passed
        // to AssetHelper.store.
        put("subscription_trial_period", days);
    }
}

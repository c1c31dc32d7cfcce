/*
 * Reads a user's fields from the asset JSON; a missing flag reads as false, a missing timestamp as
 * 0 and a missing name as an empty string.
 */
package com.qualadex.android.model;

/** A user of the app. */
public class UserAsset extends BaseAsset {

    public String getFirstName() {
        return mJson.optString("first_name");
    }

    public boolean isTester() {
        return mJson.optBoolean("tester");
    }

    public boolean isPreviewer() {
        return mJson.optBoolean("previewer");
    }

    public boolean isABTestOptOut() {
        return mJson.optBoolean("ab_test_opt_out");
    }

    public long getLastForcedMobileDataResetAt() {
        return mJson.optLong("last_forced_mobile_data_reset_at");
    }
}

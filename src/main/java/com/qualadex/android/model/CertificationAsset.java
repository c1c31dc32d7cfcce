/*
 * Reads the certification nested in a user certification; it has no no-argument constructor, so
 * BaseAsset.create never builds it.
 */
package com.qualadex.android.model;

import org.json.JSONObject;

/** A certification. */
public class CertificationAsset extends BaseAsset {

    CertificationAsset(JSONObject json) {
        mJson = json;
    }

    /** Days allowed without a state download; 0: no limit. */
    public int getDaysInPeriod() {
        return mJson.optInt("days_in_period");
    }
}

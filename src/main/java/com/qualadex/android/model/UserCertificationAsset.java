/*
 * Reads a user certification; each getCertificationAsset call wraps the nested certification
 * object in a new CertificationAsset.
 */
package com.qualadex.android.model;

/** A certification of a user, its parent. */
public class UserCertificationAsset extends BaseAsset {

    public boolean isActivated() {
        return mJson.optBoolean("activated");
    }

    public CertificationAsset getCertificationAsset() {
        return new CertificationAsset(mJson.optJSONObject("certification"));
    }
}

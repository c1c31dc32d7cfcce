/*
 * exhibit_id is separate from the asset id: asset 3 can carry exhibit 9.
 */
package com.qualadex.android.model;

/** An exhibit page of a flashcard. */
public class ExhibitAsset extends BaseAsset {

    public int getExhibitId() {
        return mJson.optInt("exhibit_id");
    }
}

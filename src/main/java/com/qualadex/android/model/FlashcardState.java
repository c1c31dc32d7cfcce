/*
 * Reads a user's flashcard state. A missing URL reads as empty, which loadFlashcardStates treats
 * as having no image.
 */
package com.qualadex.android.model;

/** A user's flashcard state. */
public class FlashcardState extends BaseAsset {

    public String getImageUrl() {
        return mJson.optString("image_url");
    }

    public String getLocalImageUrl() {
        return mJson.optString("local_image_url");
    }
}

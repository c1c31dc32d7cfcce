/*
 * Reads a navigation item; resource_id is the flashcard id that its exhibit and topic pages carry
 * as parent_id.
 */
package com.qualadex.android.model;

/** A navigation item; its resource is a flashcard. */
public class NavigationItemAsset extends BaseAsset {

    public int getResourceId() {
        return mJson.optInt("resource_id");
    }

    public boolean isQuestionnaire() {
        return mJson.optBoolean("questionnaire");
    }
}

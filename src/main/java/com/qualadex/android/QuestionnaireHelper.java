/*
 * Returns the stored navigation item with the lowest id among those flagged questionnaire, or null
 * when none is flagged.
 */
package com.qualadex.android;

import android.content.Context;

import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.UserAsset;

/** The questionnaire of a mastery app. */
public class QuestionnaireHelper {

    public static NavigationItemAsset getQuestionnaireNavigationItem(Context context, UserAsset user) {
        return AssetHelper.loadFirst(context.getContentResolver(), NavigationItemAsset::isQuestionnaire, "NavigationItemAsset");
    }
}

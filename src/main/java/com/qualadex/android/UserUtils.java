/*
 * Makes a stored user active again when preferences were cleared but the assets remain.
 */
package com.qualadex.android;

import android.content.Context;

import com.qualadex.android.model.UserAsset;

/** User utilities. */
public class UserUtils {

    /** Makes the stored user active again after an app reset. */
    public static void restoreUserForAppReset(Context context) {
        if (UserHelper.getActiveUser(context) == UserHelper.NO_USER) {
            // Takes the stored user with the lowest id; with no user stored, the active user stays
            // NO_USER.
            final UserAsset user = AssetHelper.loadFirst(context.getContentResolver(), asset -> true, "UserAsset");
            if (user != null) {
                UserHelper.setActiveUser(context, user.getId());
            }
        }
    }
}

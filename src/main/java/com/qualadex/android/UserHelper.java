/*
 * Keeps the active user id in default shared preferences and derives the upgrade status from
 * stored purchase orders. getUpgradeStatus reads the same key that setActiveUser writes to decide
 * which orders count.
 */
package com.qualadex.android;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.qualadex.android.model.PurchaseOrderAsset;

import java.util.Comparator;

/** The active user and the upgrade status. */
public class UserHelper {

    /**
     * Returned when no id was ever set. Orders that were never bought read their owner as 0, so
     * they never match this value.
     */
    public static final int NO_USER = -1;

    private static final String PREFS_KEY_ACTIVE_USER_ID = "prefs_key_active_user_id";

    public static class UpgradeStatus {
        public PurchaseOrderAsset highestNonTrialActivePurchaseOrder;
    }

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getActiveUser(Context context) {
        return getPreferences(context).getInt(PREFS_KEY_ACTIVE_USER_ID, NO_USER);
    }

    public static void setActiveUser(Context context, int userId) {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a following getActiveUser sees the new id.
        getPreferences(context).edit().putInt(PREFS_KEY_ACTIVE_USER_ID, userId).apply();
    }

    public static boolean hasViewedUpgradeScreenPopup(Context context) {
        return getPreferences(context).getBoolean("prefs_key_viewed_upgrade_screen_popup", false);
    }

    /** Finds the highest priced non-trial order active for the active user. */
    public static UpgradeStatus getUpgradeStatus(Context context) {
        final int userId = getActiveUser(context);
        final UpgradeStatus upgradeStatus = new UpgradeStatus();
        // Drops trial orders and orders owned by other users, then keeps the highest price: with
        // 4.99 and 9.99 left, the 9.99 order wins; with none left, the field is null.
        upgradeStatus.highestNonTrialActivePurchaseOrder = AssetHelper.<PurchaseOrderAsset>load(context.getContentResolver(), order -> order.getActiveUserId() == userId && !order.isTrial(), "PurchaseOrderAsset")
                .stream().max(Comparator.comparingDouble(PurchaseOrderAsset::getPrice)).orElse(null);
        return upgradeStatus;
    }
}

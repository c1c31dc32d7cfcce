/*
 * Creates the sync account, schedules syncs, and downloads JSON arrays of assets from the server
 * into the store. setupSyncAccount must run before syncContent or updateSyncLogic so that the
 * account exists and is syncable. download serves SyncService for the full content and
 * downloadStates for one user's states, whose time is recorded per user.
 */
package com.qualadex.android.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.model.UserAsset;

import org.json.JSONArray;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** The sync account, the content sync and the state download. */
public class SyncUtils {

    public static final String AUTHORITY = "com.qualadex.android.provider";

    public static final Account ACCOUNT = new Account("Flashcards", "com.qualadex.android.account");

    /**
     * Filled with a class's simple name and a user id, for example
     * prefs_key_last_update_at_UserAsset_5.
     */
    private static final String PREFS_KEY_LAST_UPDATE_AT = "prefs_key_last_update_at_%s_%d";

    public static void setupSyncAccount(Context context) {
        AccountManager.get(context).addAccountExplicitly(ACCOUNT, null, null);
        ContentResolver.setIsSyncable(ACCOUNT, AUTHORITY, 1);
    }

    public static void syncContent() {
        final Bundle extras = new Bundle();
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        // The manual flag asks the framework to run this sync now instead of waiting for its
        // schedule.
        ContentResolver.requestSync(ACCOUNT, AUTHORITY, extras);
    }

    public static void updateSyncLogic(Context context, UserAsset user) {
        // 24 × 60 × 60 = 86400 seconds, one sync a day; the same extras update an existing
        // periodic sync instead of adding another.
        ContentResolver.addPeriodicSync(ACCOUNT, AUTHORITY, Bundle.EMPTY, 24 * 60 * 60);
    }

    /** Downloads the user's states and records when. */
    public static void downloadStates(Context context, UserAsset user) {
        try {
            download(context, "users/" + user.getId() + "/flashcard_states.json");
            // Recorded in seconds, and only after the download succeeds.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(String.format(PREFS_KEY_LAST_UPDATE_AT, UserAsset.class.getSimpleName(), user.getId()), System.currentTimeMillis() / 1000).apply();
        } catch (Exception e) {
            Debug.v(e);
        }
    }

    /** Seconds; 0 for never. */
    public static long getLastUpdateAtForUserStates(Context context, UserAsset user, Class<?> type) {
        // Only UserAsset.class matches the key that downloadStates writes.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(String.format(PREFS_KEY_LAST_UPDATE_AT, type.getSimpleName(), user.getId()), 0);
    }

    /** Stores the JSON array of assets at a server path. */
    static void download(Context context, String path) throws Exception {
        try (InputStream in = new URL(context.getString(R.string.server_url) + path).openStream()) {
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // body as one token.
            final JSONArray assets = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < assets.length(); i++) {
                // Each element replaces the stored asset with the same id and type; a failure part
                // way leaves the earlier elements stored.
                AssetHelper.store(context.getContentResolver(), assets.getJSONObject(i));
            }
        }
    }
}

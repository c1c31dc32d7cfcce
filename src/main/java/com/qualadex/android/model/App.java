/*
 * Caches the stored AppAsset with the lowest id. A null result is not cached, so each call queries
 * again until a settings asset exists; destroy makes the next call read the store again.
 */
package com.qualadex.android.model;

import android.content.Context;

import com.qualadex.android.AssetHelper;

/** Caches the stored app settings. */
public class App {

    private static AppAsset sInstance;

    public static AppAsset getInstance(Context context) {
        if (sInstance == null) {
            sInstance = AssetHelper.loadFirst(context.getContentResolver(), app -> true, "AppAsset");
        }
        return sInstance;
    }

    public static void destroy() {
        sInstance = null;
    }
}

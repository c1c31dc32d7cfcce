/*
 * Lazily created singleton that holds the application context given to init. destroy drops it, so
 * the next getInstance builds a fresh instance that has no context until init runs again.
 */
package com.qualadex.android;

import android.content.Context;

/** Topics migration helper; keeps the application context. */
public class TopicsMigrationHelper {

    private static TopicsMigrationHelper sInstance;

    private Context mContext;

    public static TopicsMigrationHelper getInstance() {
        if (sInstance == null) {
            sInstance = new TopicsMigrationHelper();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static void destroy() {
        sInstance = null;
    }
}

/*
 * Lazily created singleton that keeps the application context given to initialize, so no activity
 * is held through it.
 */
package com.qualadex.android.fdb;

import android.content.Context;

/** FDB data; keeps the application context. */
public class FdbData {

    private static FdbData sInstance;

    private Context mContext;

    public static FdbData getInstance() {
        if (sInstance == null) {
            sInstance = new FdbData();
        }
        return sInstance;
    }

    public void initialize(Context context) {
        mContext = context.getApplicationContext();
    }
}

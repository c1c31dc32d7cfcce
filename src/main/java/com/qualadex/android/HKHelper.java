/*
 * Lazily created singleton that keeps the context passed to setup as its application context, so
 * no activity is held through it.
 */
package com.qualadex.android;

import android.content.Context;

/** HK helper; keeps the application context. */
public class HKHelper {

    private static HKHelper sInstance;

    private Context mContext;

    public static HKHelper getInstance() {
        if (sInstance == null) {
            sInstance = new HKHelper();
        }
        return sInstance;
    }

    public void setup(Context context) {
        mContext = context.getApplicationContext();
    }
}

/*
 * Writes analytics events and user attributes to the log under the tag Analytics and keeps
 * numbered custom dimensions as integers in default shared preferences. getInstance returns null
 * until setup has run.
 */
package com.qualadex.android.analytics;

import android.content.Context;
import android.util.Log;

import androidx.preference.PreferenceManager;

import java.util.HashMap;

/**
 * Analytics with no service: events go to the log, custom dimensions to preferences
 * (9: lifetime sessions).
 */
public class Analytics {

    private static final String PREFS_KEY_DIMENSION = "prefs_key_localytics_dimension_";

    private static Analytics sInstance;

    private final Context mContext;

    private Analytics(Context context) {
        mContext = context;
    }

    /** Counts one more lifetime session. */
    public static void setup(Context context) {
        sInstance = new Analytics(context.getApplicationContext());
        // The instance is assigned first because the count is read through it: 0 becomes 1 on the
        // first start and 1 becomes 2 on the next.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(PREFS_KEY_DIMENSION + 9, sInstance.getLocalyticsDimensionAsInt(9) + 1).apply();
    }

    public static Analytics getInstance() {
        return sInstance;
    }

    public void trackEvent(int eventId, HashMap<String, String> properties) {
        // The event name comes from the string resource eventId, and HashMap's toString gives
        // lines such as Viewed Exhibit {Exhibit ID=9}.
        Log.i("Analytics", mContext.getString(eventId) + " " + properties);
    }

    public void identify(HashMap<String, String> attributes) {
        Log.i("Analytics", "identify " + attributes);
    }

    public int getLocalyticsDimensionAsInt(int dimension) {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getInt(PREFS_KEY_DIMENSION + dimension, 0);
    }
}

/*
 * Runs once per process start, before any component, so Analytics.getInstance is ready and its
 * session count is raised.
 */
package com.qualadex.android;

import android.app.Application;

import com.qualadex.android.analytics.Analytics;

/** Sets up analytics at each start. */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Analytics.setup(this);
    }
}

/*
 * Plain holder that the splash loader fills; fields it never sets stay null or false.
 */
package com.qualadex.android;

import com.qualadex.android.model.NavigationItemAsset;

/** Results of the splash loader. */
public class SplashLoaderResults {
    public NavigationItemAsset questionnaireNavigationItem;
    public boolean requiresOnlineConnection;
    public boolean showUpgrade;
    public String message;
}

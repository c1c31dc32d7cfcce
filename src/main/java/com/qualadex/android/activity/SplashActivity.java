/*
 * Launcher activity that starts SplashActivityLoader with the intent's extras as its arguments and
 * finishes as soon as results arrive, without reading them.
 */
package com.qualadex.android.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.qualadex.android.SplashLoaderResults;
import com.qualadex.android.loader.SplashActivityLoader;

/** The launcher: runs {@link SplashActivityLoader} and finishes with its results. */
public class SplashActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<SplashLoaderResults> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Id 0 is the only loader. initLoader reuses an existing loader across configuration
        // changes instead of starting a new one.
        LoaderManager.getInstance(this).initLoader(0, getIntent().getExtras(), this);
    }

    @Override
    public Loader<SplashLoaderResults> onCreateLoader(int id, Bundle args) {
        return new SplashActivityLoader(this, args);
    }

    @Override
    public void onLoadFinished(Loader<SplashLoaderResults> loader, SplashLoaderResults data) {
        finish();
    }

    /**
     * Nothing is kept from the results, so there is nothing to release.
     */
    @Override
    public void onLoaderReset(Loader<SplashLoaderResults> loader) {
    }
}

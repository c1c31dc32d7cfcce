/*
 * Exposes a sync adapter whose every run downloads assets.json into the asset store on the
 * framework's sync thread.
 */
package com.qualadex.android.sync;

import android.accounts.Account;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;

import com.qualadex.android.Debug;

/** The content sync: downloads the assets into the store. */
public class SyncService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // autoInitialize is true, so the framework may mark the account syncable for this adapter
        // without a separate initialization sync.
        return new AbstractThreadedSyncAdapter(getApplicationContext(), true) {
            @Override
            public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
                try {
                    SyncUtils.download(getContext(), "assets.json");
                } catch (Exception e) {
                    Debug.v(e);
                    // Any failure is logged and counted as an I/O error, which the sync framework
                    // treats as a soft error that it may retry.
                    syncResult.stats.numIoExceptions++;
                }
            }
        }.getSyncAdapterBinder();
    }
}

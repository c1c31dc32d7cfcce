/*
 * Serves AssetHelper's content URI from one SQLite table of asset JSON keyed by id and type.
 * onCreate opens the database before any query or insert, query passes its arguments straight
 * through, insert replaces on a key clash, and update and delete are refused.
 */
package com.qualadex.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/** The local store: a SQLite table of assets as JSON. */
public class AssetProvider extends ContentProvider {

    private SQLiteDatabase mDatabase;

    @Override
    public boolean onCreate() {
        mDatabase = getContext().openOrCreateDatabase("assets.db", 0, null);
        // The composite key lets one id be reused across types, for example navigation item 1 and
        // exhibit 1, and it is the key that CONFLICT_REPLACE matches.
        mDatabase.execSQL("CREATE TABLE IF NOT EXISTS assets (id INTEGER, type TEXT, json TEXT, PRIMARY KEY (id, type))");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mDatabase.query("assets", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        mDatabase.insertWithOnConflict("assets", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return uri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}

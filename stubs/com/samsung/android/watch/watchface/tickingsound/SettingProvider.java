/*
 * Stand-in for the tick-sound package (com.samsung.android.watch.watchface.tickingsound): its
 * settings provider, which the face's TickingSoundPlayer queries and observes. The package's
 * manifest and wav assets are beside it in stubs/tickingsound/.
 */
package com.samsung.android.watch.watchface.tickingsound;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Holds the tick sound setting, "true" or "false", in its one row's "settings" column. An update
 * stores the new value and notifies the observers of the uri.
 */
public class SettingProvider extends ContentProvider {
    private volatile String settings = "false";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"settings"});
        cursor.addRow(new Object[] {this.settings});
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        this.settings = values.getAsString("settings");
        getContext().getContentResolver().notifyChange(uri, null);
        return 1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}

package com.ixtalor.sdk.core.provider;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Declared in the manifest so that Android creates it at start-up: it hands the application
 * context to the helpers before the game calls the SDK (Option.getOption runs before register).
 * It serves no data.
 */
public class ApplicationWrapper extends ContentProvider {
    private static Context context;

    public static Context getApplicationContext() {
        return context;
    }

    public static void register(Activity activity) {
        context = activity.getApplicationContext();
    }

    /**
     * Finishes the game activity; null (before register) does nothing.
     */
    public static void exit(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public boolean onCreate() {
        context = getContext().getApplicationContext();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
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

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

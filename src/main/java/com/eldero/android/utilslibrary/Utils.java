package com.eldero.android.utilslibrary;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.eldero.android.utils.Constant;

/**
 * Holds the application context that the static helpers share. Declared in the manifest as a
 * provider, so it is set when the process starts, before the host app's own code runs.
 */
public class Utils extends ContentProvider {

    /**
     * Null until onCreate runs. Every static helper that uses it depends on that.
     */
    private static Context app;

    public static Context getApp() {
        return app;
    }

    /** Runs the task on the main thread: now when called there, else posted to it. */
    public static void runOnUiThread(Runnable task) {
        // On the main thread the task runs before this method returns. From any other thread it
        // runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    @Override
    public boolean onCreate() {
        // Keeps the application context, not the provider's own context.
        app = getContext().getApplicationContext();
        // The path ends in "/", so a file name can be appended directly. The folder is not created
        // here.
        Constant.JSSDK_UPLOADFOLDER = app.getCacheDir() + "/jssdk_upload/";
        // Returning true marks the provider as loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The provider serves no data: query and the other operations do nothing.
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

package com.eldero.android.utilslibrary;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * A readable copy, in the app's cache, of what the Uri names; it keeps the name's extension
     * (other characters than ASCII letters, digits, '.', '-' and '_' become '_'). Null when it
     * can't be read.
     */
    public static File getFileFromUri(Context context, Uri uri) {
        // Falls back to the Uri's last path segment when the provider gives no display name.
        String name = uri.getLastPathSegment();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            // A null display name keeps the fallback.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            // a file Uri has no provider to ask; its path names it
        }
        // The time prefix keeps picks of the same name apart. Example: "照片 1.jpg" picked at ms
        // 1000 becomes "picked/1000____1.jpg".
        File file = new File(context.getCacheDir(), "picked/" + System.currentTimeMillis() + "_" + (name == null ? "file" : name).replaceAll("[^A-Za-z0-9._-]", "_"));
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // A null stream from openInputStream makes copy return false, so the result is null.
            return copy(in, file) ? file : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Copies src to dest, making dest's folders. */
    public static boolean copyFile(String src, String dest) {
        try (InputStream in = new FileInputStream(src)) {
            // Any missing folders of dest are created.
            return copy(in, new File(dest));
        } catch (IOException e) {
            return false;
        }
    }

    public static long getFileLength(File file) {
        // 0 when the file doesn't exist.
        return file.length();
    }

    private static boolean copy(InputStream in, File dest) throws IOException {
        File folder = dest.getParentFile();
        // Fails only for a null stream or parent, or a folder that is missing and can't be made.
        if (in == null || folder == null || !folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end, which stops the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return true;
    }
}

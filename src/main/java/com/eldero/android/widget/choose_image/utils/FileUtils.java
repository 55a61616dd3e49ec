package com.eldero.android.widget.choose_image.utils;

import android.content.Context;

import com.eldero.android.widget.audioRecoder.AudioTimeUtils;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    /** A new empty file for the camera's picture, in the folder the SDK's FileProvider shares. */
    public static File createTmpFile(Context context) throws IOException {
        File folder = new File(context.getCacheDir(), "camera");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot make " + folder);
        }
        // getTimestamp gives a new stem on every call, so two pictures taken in one millisecond
        // get different names.
        File file = new File(folder, "IMG_" + AudioTimeUtils.getTimestamp() + ".jpg");
        // false means the name is already taken. Failing here avoids handing out a file that
        // already exists.
        if (!file.createNewFile()) {
            throw new IOException("cannot make " + file);
        }
        return file;
    }
}

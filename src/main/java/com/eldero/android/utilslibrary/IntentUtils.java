package com.eldero.android.utilslibrary;

import android.content.Intent;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

public class IntentUtils {

    /** The camera app's capture intent, writing the picture into file (shared through the SDK's FileProvider). */
    public static Intent getCameraIntent(File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority must match a FileProvider declared in the manifest, and file must lie
        // under one of its shared paths. Otherwise getUriForFile throws IllegalArgumentException.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(Utils.getApp(), "com.eldero.android.jssdklib.fileprovider", file));
        // Lets the camera app write the picture through the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}

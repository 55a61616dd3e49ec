package com.eldero.android.utilslibrary;

import android.widget.Toast;

/** Short toasts from any thread. */
public class ToastUtils {

    public static void showShort(CharSequence text) {
        // Toast is shown on the main thread, whatever thread calls this.
        Utils.runOnUiThread(() -> Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show());
    }

    public static void showShort(int resId) {
        // The text is looked up on the calling thread.
        showShort(Utils.getApp().getText(resId));
    }
}

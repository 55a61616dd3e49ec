package com.eldero.android.widget.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public class StatusBarCompat {

    /** Colours the status bar; on a light colour its icons turn dark (API 23+). */
    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
        // Perceived brightness is (299 R + 587 G + 114 B) / 1000. White gives 255 and pure red
        // gives 76, so only colours above 128 get dark icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000 > 128) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}

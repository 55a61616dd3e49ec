package com.ellelia.fun_amaplocation;

import android.content.Context;

public class Utils {

    /** The app's icon, or the system's location icon when the app has none. */
    public static int getAppIconId(Context context) {
        int icon = context.getApplicationInfo().icon;
        // An icon id of 0 means the app set none.
        return icon != 0 ? icon : android.R.drawable.ic_menu_mylocation;
    }
}

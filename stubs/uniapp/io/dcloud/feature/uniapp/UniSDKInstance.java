package io.dcloud.feature.uniapp;

import android.content.Context;

/** Stand-in for the uni-app runtime, which no registry serves: the instance of one page, whose context is the page's Activity. */
public class UniSDKInstance {
    private final Context context;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}

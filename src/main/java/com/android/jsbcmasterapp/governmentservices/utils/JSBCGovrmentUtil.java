package com.android.jsbcmasterapp.governmentservices.utils;

import android.app.Application;

/**
 * Set-up of the government services SDK. It is called at start by the hook and again by the page
 * through initSdk; both keep the same application context.
 */
public class JSBCGovrmentUtil {
    private static Application application;

    /**
     * Each call replaces the stored Application, so the last call wins.
     */
    public static void init(Application app) {
        application = app;
    }
}

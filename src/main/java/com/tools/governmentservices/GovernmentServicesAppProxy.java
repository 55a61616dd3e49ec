/*
 * Initializes the SDK from uni-app's application hook when the application is created, so setup
 * does not wait for initSdk; sub-process creation is left empty.
 */
package com.tools.governmentservices;

import android.app.Application;

import com.android.jsbcmasterapp.governmentservices.utils.JSBCGovrmentUtil;

import io.dcloud.feature.uniapp.UniAppHookProxy;

public class GovernmentServicesAppProxy implements UniAppHookProxy {
    private static final String TAG = "GovernmentServicesAppProxy";

    @Override
    public void onCreate(Application application) {
        JSBCGovrmentUtil.init(application);
    }

    @Override
    public void onSubProcessCreate(Application application) {
    }
}

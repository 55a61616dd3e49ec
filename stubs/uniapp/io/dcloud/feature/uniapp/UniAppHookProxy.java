package io.dcloud.feature.uniapp;

import android.app.Application;

/** Stand-in for the uni-app runtime, which no registry serves: a plug-in's start-up hook, named as hooksClass in dcloud_uniplugins.json. */
public interface UniAppHookProxy {
    void onCreate(Application application);

    void onSubProcessCreate(Application application);
}

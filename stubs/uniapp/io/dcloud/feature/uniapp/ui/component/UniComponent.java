package io.dcloud.feature.uniapp.ui.component;

import android.content.Context;
import android.view.View;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

/** Stand-in for the uni-app runtime, which no registry serves: a native view that a page places; its view is made once, when the page first asks for it. */
public abstract class UniComponent<T extends View> {
    private final UniSDKInstance instance;
    private T hostView;

    /**
     * Ignores parent and data; the real component keeps both.
     */
    public UniComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData data) {
        this.instance = instance;
    }

    protected abstract T initComponentHostView(Context context);

    public T getHostView() {
        if (hostView == null) {
            hostView = initComponentHostView(instance.getContext());
        }
        return hostView;
    }
}

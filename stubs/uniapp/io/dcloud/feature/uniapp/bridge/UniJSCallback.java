package io.dcloud.feature.uniapp.bridge;

import com.taobao.weex.bridge.JSCallback;

/** Stand-in for the uni-app runtime, which no registry serves: a page JS callback; invoke answers it once, invokeAndKeepAlive keeps it usable. */
public interface UniJSCallback extends JSCallback {
    void invoke(Object data);
}

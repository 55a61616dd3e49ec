package com.taobao.weex.bridge;

/** Stand-in for the weex runtime, which no registry serves: a page JS callback that stays usable. */
public interface JSCallback {
    /**
     * Weex's JSCallback also declares invoke; here only UniJSCallback does.
     */
    void invokeAndKeepAlive(Object data);
}

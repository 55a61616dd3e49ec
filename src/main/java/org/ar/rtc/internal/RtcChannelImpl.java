package org.ar.rtc.internal;

import org.ar.rtc.RtcChannel;
import org.ar.rtc.RtcEngineImpl;

/** A channel of the engine, behind a native handle once initialised. */
public class RtcChannelImpl extends RtcChannel {

    private RtcEngineImpl engine;
    private long nativeHandle;

    /**
     * A handle of 0 means failure. The engine is still stored, but the channel stays uninitialised
     * and channelId gives "".
     */
    public boolean initialize(RtcEngineImpl engine, long nativeHandle) {
        this.engine = engine;
        this.nativeHandle = nativeHandle;
        return nativeHandle != 0;
    }

    public boolean isInitialized() {
        return nativeHandle != 0;
    }

    public long getNativeHandle() {
        return nativeHandle;
    }

    /** The channel's name, as the engine knows it by the handle; "" before it has one. */
    @Override
    public String channelId() {
        // The guard keeps a 0 handle from reaching the native call.
        return nativeHandle == 0 ? "" : nativeChannelId(nativeHandle);
    }

    private native String nativeChannelId(long nativeHandle);
}

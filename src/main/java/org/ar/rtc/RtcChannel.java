package org.ar.rtc;

/** A channel of the engine besides the one joined with joinChannel. */
public abstract class RtcChannel {

    /** The channel's name. */
    public abstract String channelId();
}

package org.ar.rtc.video;

/** A video frame pushed from an external source; filled by the pusher, read by the native core. */
public class ARVideoFrame {
}

package org.ar.rtc.mediaio;

/** Receives a user's video frames instead of a view. */
public interface IVideoSink {
}

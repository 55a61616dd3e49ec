package org.ar.rtc.mediaio;

/** Takes the frames an external video source produces; handed to the source by the engine. */
public interface IVideoFrameConsumer {
}

package org.ar.rtc;

/** Receives the raw audio frames; registered with the engine and called by its native core. */
public interface IAudioFrameObserver {
}

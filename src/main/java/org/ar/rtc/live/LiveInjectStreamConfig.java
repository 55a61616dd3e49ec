package org.ar.rtc.live;

/** An online stream injected into the channel as a user. */
public class LiveInjectStreamConfig {
}

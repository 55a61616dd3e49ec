package org.ar.rtc;

/** A media server address. */
public class MediaAddress {
}

package org.ar.rtc.internal;

/** The last-mile network probe: which directions, at what expected bit rates (bps). */
public class LastmileProbeConfig {

    /**
     * Both directions are off, and both rates are 0, until set.
     */
    public boolean probeUplink;
    public boolean probeDownlink;
    public int expectedUplinkBitrate;
    public int expectedDownlinkBitrate;
}

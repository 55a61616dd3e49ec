package org.webrtc.voiceengine;

import android.media.audiofx.AcousticEchoCanceler;

/** Stand-in for WebRTC's WebRtcAudioEffects (no registry serves it): the device's audio effects. */
public class WebRtcAudioEffects {

    public static boolean canUseAcousticEchoCanceler() {
        // WebRTC also checks device exclusion lists.
        return AcousticEchoCanceler.isAvailable();
    }
}

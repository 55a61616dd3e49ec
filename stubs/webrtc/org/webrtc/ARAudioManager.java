package org.webrtc;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the engine maker's audio manager (a WebRTC fork no registry serves): the audio
 * route over Android's AudioManager. A wired headset wins, then Bluetooth, then the default device
 * (speaker or earpiece); each change is reported with the devices available. Never null.
 */
public class ARAudioManager {

    public enum AudioDevice {
        SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH, NONE
    }

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private final Context context;
    private final AudioManager audioManager;
    private AudioManagerEvents events;
    private AudioDevice defaultAudioDevice = AudioDevice.SPEAKER_PHONE;
    private AudioDevice selectedAudioDevice = AudioDevice.NONE;

    private ARAudioManager(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static ARAudioManager create(Context context) {
        return new ARAudioManager(context);
    }

    public void start(AudioManagerEvents events) {
        this.events = events;
        update();
    }

    public void stop() {
        events = null;
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        selectedAudioDevice = AudioDevice.NONE;
    }

    /** In a call (real time) or not. */
    public void setMode(boolean isRealTime) {
        audioManager.setMode(isRealTime ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
    }

    public void setDefaultAudioDevice(AudioDevice device) {
        defaultAudioDevice = device == AudioDevice.EARPIECE && !hasEarpiece() ? AudioDevice.SPEAKER_PHONE : device;
        update();
    }

    public AudioDevice getSelectedAudioDevice() {
        return selectedAudioDevice;
    }

    private boolean hasEarpiece() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    private void update() {
        Set<AudioDevice> available = new HashSet<>();
        available.add(AudioDevice.SPEAKER_PHONE);
        if (hasEarpiece()) {
            available.add(AudioDevice.EARPIECE);
        }
        for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            int type = device.getType();
            if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES) {
                available.add(AudioDevice.WIRED_HEADSET);
            } else if (type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO || type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) {
                available.add(AudioDevice.BLUETOOTH);
            }
        }
        AudioDevice selected = available.contains(AudioDevice.WIRED_HEADSET) ? AudioDevice.WIRED_HEADSET
                : available.contains(AudioDevice.BLUETOOTH) ? AudioDevice.BLUETOOTH : defaultAudioDevice;
        audioManager.setSpeakerphoneOn(selected == AudioDevice.SPEAKER_PHONE);
        if (selected != selectedAudioDevice) {
            selectedAudioDevice = selected;
            if (events != null) {
                events.onAudioDeviceChanged(selected, available);
            }
        }
    }
}

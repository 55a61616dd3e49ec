package org.ar.rtc;

/** Sound effects: preload, play, pause, stop and their volumes. */
public interface IAudioEffectManager {

    double getEffectsVolume();

    /**
     * Volumes are doubles, both for all effects and for a single soundId.
     */
    int setEffectsVolume(double volume);

    int setVolumeOfEffect(int soundId, double volume);

    int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish);

    int stopEffect(int soundId);

    int stopAllEffects();

    int preloadEffect(int soundId, String filePath);

    int unloadEffect(int soundId);

    int pauseEffect(int soundId);

    int pauseAllEffects();

    int resumeEffect(int soundId);

    int resumeAllEffects();
}

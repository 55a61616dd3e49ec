/*
 * Static helpers that append a byte array to a file and turn integer codes into PlayerConstans
 * enum values through switch tables. Each lookup returns a fixed fallback for unmatched codes
 * instead of failing, so a caller cannot tell an unknown code from the fallback's own code.
 */
package org.ar.rtc.mediaplayer;

import java.io.FileOutputStream;
import java.io.IOException;

public class ToolUtil {
    /**
     * Append mode means repeated calls add to the end of an existing file rather than replacing
     * it. Try-with-resources closes the stream even when write fails, and the IOException
     * propagates to the caller.
     */
    public static void saveDataToFile(String path, byte[] data) throws IOException {
        try (FileOutputStream fos = new FileOutputStream(path, true)) {
            fos.write(data);
        }
    }

    /**
     * Codes 0 to 6 map in order and 100 maps to FAILED. Anything else, such as 7 or -1, falls back
     * to IDLE, the same result as 0.
     */
    public static PlayerConstans.MediaPlayerState getMediaPlayerStateFromInt(int state) {
        switch (state) {
            case 0:
                return PlayerConstans.MediaPlayerState.PLAYER_STATE_IDLE;

            case 1:
                return PlayerConstans.MediaPlayerState.PLAYER_STATE_OPENING;

            case 2:
                return PlayerConstans.MediaPlayerState.PLAYER_STATE_OPEN_COMPLETED;

            case 3:
                return PlayerConstans.MediaPlayerState.PLAYER_STATE_PLAYING;

            case 4:
                return PlayerConstans.MediaPlayerState.PLAYER_STATE_PAUSED;

            case 5:
                return PlayerConstans.MediaPlayerState.PLAYER_STATE_PLAYBACK_COMPLETED;

            case 6:
                return PlayerConstans.MediaPlayerState.PLAYER_STATE_STOPPED;
            case 100:
                return PlayerConstans.MediaPlayerState.PLAYER_STATE_FAILED;

            default:
                return PlayerConstans.MediaPlayerState.PLAYER_STATE_IDLE;
        }
    }

    /**
     * Codes 0 through -12 each map to their own error. An unmatched code such as -13 or 1 is
     * reported as NONE, which cannot be told apart from success.
     */
    public static PlayerConstans.MediaPlayerError getMediaPlayerErrorFromInt(int state) {
        switch (state) {
            case -2:
                return PlayerConstans.MediaPlayerError.PLAYER_ERROR_INTERNAL;

            case 0:
                return PlayerConstans.MediaPlayerError.PLAYER_ERROR_NONE;

            case -1:
                return PlayerConstans.MediaPlayerError.PLAYER_ERROR_INVALID_ARGUMENTS;

            case -9:
                return PlayerConstans.MediaPlayerError.PLAYER_ERROR_INVALID_STATE;

            case -3:
                return PlayerConstans.MediaPlayerError.PLAYER_ERROR_NO_RESOURCE;

            case -4:
                return PlayerConstans.MediaPlayerError.PLAYER_ERROR_INVALID_MEDIA_SOURCE;

            case -5:
                return PlayerConstans.MediaPlayerError.PLAYER_ERROR_UNKNOWN_STREAM_TYPE;

            case -6:
                return PlayerConstans.MediaPlayerError.PLAYER_ERROR_OBJ_NOT_INITIALIZED;

            case -7:
                return PlayerConstans.MediaPlayerError.PLAYER_ERROR_CODEC_NOT_SUPPORTED;

            case -8:
                return PlayerConstans.MediaPlayerError.PLAYER_ERROR_VIDEO_RENDER_FAILED;

            case -10:
                return PlayerConstans.MediaPlayerError.PLAYER_ERROR_URL_NOT_FOUND;

            case -11:
                return PlayerConstans.MediaPlayerError.PLAYER_ERROR_INVALID_CONNECTION_STATE;

            case -12:
                return PlayerConstans.MediaPlayerError.PLAY_ERROR_SRC_BUFFER_UNDERFLOW;

            default:
                return PlayerConstans.MediaPlayerError.PLAYER_ERROR_NONE;
        }
    }

    /**
     * Only 0, 1, 2 and 5 are mapped. 3, 4 and any other value fall back to SEEK_BEGIN, the same as
     * 0.
     */
    public static PlayerConstans.MediaPlayerEvent getMediaPlayerEventFromInt(int event) {
        switch (event) {
            case 0:
                return PlayerConstans.MediaPlayerEvent.PLAYER_EVENT_SEEK_BEGIN;

            case 1:
                return PlayerConstans.MediaPlayerEvent.PLAYER_EVENT_SEEK_COMPLETE;

            case 2:
                return PlayerConstans.MediaPlayerEvent.PLAYER_EVENT_SEEK_ERROR;

            case 5:
                return PlayerConstans.MediaPlayerEvent.PLAYER_EVENT_AUDIO_TRACK_CHANGED;
            default:
                return PlayerConstans.MediaPlayerEvent.PLAYER_EVENT_SEEK_BEGIN;
        }
    }

    /**
     * Only 1 maps to SEI; 0 and every other value give UNKNOWN.
     */
    public static PlayerConstans.MediaPlayerMetadataType getMediaPlayerMetadataTypeFromInt(int type) {
        switch (type) {
            case 0:
                return PlayerConstans.MediaPlayerMetadataType.PLAYER_METADATA_TYPE_UNKNOWN;

            case 1:
                return PlayerConstans.MediaPlayerMetadataType.PLAYER_METADATA_TYPE_SEI;

            default:
                return PlayerConstans.MediaPlayerMetadataType.PLAYER_METADATA_TYPE_UNKNOWN;
        }
    }
}

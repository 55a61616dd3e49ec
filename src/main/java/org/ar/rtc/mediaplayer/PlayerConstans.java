package org.ar.rtc.mediaplayer;

/** The media player's states, errors, events and metadata types, with their native codes. */
public class PlayerConstans {

    /**
     * The codes are not ordinals: FAILED is 100, errors run from 0 to -12, and events skip 3 and
     * 4. A native int therefore cannot index values(), and each getState hands the lookup to
     * ToolUtil.
     */
    public enum MediaPlayerState {
        PLAYER_STATE_IDLE(0),
        PLAYER_STATE_OPENING(1),
        PLAYER_STATE_OPEN_COMPLETED(2),
        PLAYER_STATE_PLAYING(3),
        PLAYER_STATE_PAUSED(4),
        PLAYER_STATE_PLAYBACK_COMPLETED(5),
        PLAYER_STATE_STOPPED(6),
        PLAYER_STATE_FAILED(100);

        private final int value;

        MediaPlayerState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Converts a native code to the enum. getValue goes the other way.
         */
        public static MediaPlayerState getState(int value) {
            return ToolUtil.getMediaPlayerStateFromInt(value);
        }
    }

    public enum MediaPlayerError {
        PLAYER_ERROR_NONE(0),
        PLAYER_ERROR_INVALID_ARGUMENTS(-1),
        PLAYER_ERROR_INTERNAL(-2),
        PLAYER_ERROR_NO_RESOURCE(-3),
        PLAYER_ERROR_INVALID_MEDIA_SOURCE(-4),
        PLAYER_ERROR_UNKNOWN_STREAM_TYPE(-5),
        PLAYER_ERROR_OBJ_NOT_INITIALIZED(-6),
        PLAYER_ERROR_CODEC_NOT_SUPPORTED(-7),
        PLAYER_ERROR_VIDEO_RENDER_FAILED(-8),
        PLAYER_ERROR_INVALID_STATE(-9),
        PLAYER_ERROR_URL_NOT_FOUND(-10),
        PLAYER_ERROR_INVALID_CONNECTION_STATE(-11),
        PLAY_ERROR_SRC_BUFFER_UNDERFLOW(-12);

        private final int value;

        MediaPlayerError(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Named getState like the others, though it yields an error.
         */
        public static MediaPlayerError getState(int value) {
            return ToolUtil.getMediaPlayerErrorFromInt(value);
        }
    }

    public enum MediaPlayerEvent {
        PLAYER_EVENT_SEEK_BEGIN(0),
        PLAYER_EVENT_SEEK_COMPLETE(1),
        PLAYER_EVENT_SEEK_ERROR(2),
        /**
         * 5 follows 2. Codes 3 and 4 have no constant here.
         */
        PLAYER_EVENT_AUDIO_TRACK_CHANGED(5);

        private final int value;

        MediaPlayerEvent(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Named getState, though it yields an event.
         */
        public static MediaPlayerEvent getState(int value) {
            return ToolUtil.getMediaPlayerEventFromInt(value);
        }
    }

    public enum MediaPlayerMetadataType {
        PLAYER_METADATA_TYPE_UNKNOWN(0),
        PLAYER_METADATA_TYPE_SEI(1);

        private final int value;

        MediaPlayerMetadataType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static MediaPlayerMetadataType getState(int value) {
            // Named getState, though it yields a metadata type.
            return ToolUtil.getMediaPlayerMetadataTypeFromInt(value);
        }
    }
}

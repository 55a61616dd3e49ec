package org.ar.arsdk.rtc;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.ar.rtc.VideoEncoderConfiguration;
import org.ar.rtc.live.LiveTranscoding;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the engine's configurations from the page's JSON; a key left out keeps its default.
 * <ul>
 * <li>setVideoEncoderConfiguration: width, height (640x480), frameRate (15), minFrameRate (-1),
 * bitrate (0: the engine's choice), minBitrate (-1), orientationMode (0 adaptive, 1 landscape,
 * 2 portrait), degradationPreference (0 quality, 1 frame rate, 2 balanced), mirrorMode (0).</li>
 * <li>setLiveTranscoding's "transcoding": width (360), height (640), videoBitrate (400),
 * videoFramerate (15), videoGop (30), backgroundColor (0x000000), audioSampleRate (48000),
 * audioBitrate (48), audioChannels (1), watermark and backgroundImage ({url, x, y, width,
 * height}), transcodingUsers ([{uid, x, y, width, height, zOrder, alpha, audioChannel}]).</li>
 * </ul>
 */
public class RTCUtil {

    private static final RTCUtil instance = new RTCUtil();

    public static RTCUtil getInstance() {
        return instance;
    }

    /**
     * Starts from the class defaults and overwrites only the keys that are present. A null json
     * gives all defaults.
     */
    public VideoEncoderConfiguration getVideoEncoderConfigurationInstance(JSONObject json) {
        VideoEncoderConfiguration config = new VideoEncoderConfiguration();
        json = json == null ? new JSONObject() : json;
        // Both sides are read before the default dimensions object is replaced, so a missing side
        // keeps its default: {"width":1280} gives 1280x480.
        config.dimensions = new VideoEncoderConfiguration.VideoDimensions(
                intOf(json, "width", config.dimensions.width), intOf(json, "height", config.dimensions.height));
        config.frameRate = intOf(json, "frameRate", config.frameRate);
        config.minFrameRate = intOf(json, "minFrameRate", config.minFrameRate);
        config.bitrate = intOf(json, "bitrate", config.bitrate);
        config.minBitrate = intOf(json, "minBitrate", config.minBitrate);
        // The number indexes values(), which works only while each mode's value equals its
        // ordinal. A number outside 0..2 throws ArrayIndexOutOfBoundsException.
        config.orientationMode = VideoEncoderConfiguration.ORIENTATION_MODE.values()[
                intOf(json, "orientationMode", config.orientationMode.getValue())];
        // Same indexing as orientationMode: 0..2, value equal to ordinal.
        config.degradationPrefer = VideoEncoderConfiguration.DEGRADATION_PREFERENCE.values()[
                intOf(json, "degradationPreference", config.degradationPrefer.getValue())];
        config.mirrorMode = intOf(json, "mirrorMode", config.mirrorMode);
        return config;
    }

    /**
     * Copies the top-level entries into a new HashMap. Null gives an empty map.
     */
    public static Map<String, Object> objToMap(JSONObject json) {
        return json == null ? new HashMap<>() : new HashMap<>(json);
    }

    /**
     * Keys left out keep LiveTranscoding's defaults. watermark and backgroundImage are always set,
     * to an empty image when absent.
     */
    public static LiveTranscoding mapToLiveTranscoding(Map<String, Object> map) {
        JSONObject json = new JSONObject(map);
        LiveTranscoding transcoding = new LiveTranscoding();
        transcoding.width = intOf(json, "width", transcoding.width);
        transcoding.height = intOf(json, "height", transcoding.height);
        transcoding.videoBitrate = intOf(json, "videoBitrate", transcoding.videoBitrate);
        transcoding.videoFramerate = intOf(json, "videoFramerate", transcoding.videoFramerate);
        transcoding.videoGop = intOf(json, "videoGop", transcoding.videoGop);
        transcoding.backgroundColor = intOf(json, "backgroundColor", transcoding.backgroundColor);
        transcoding.audioSampleRate = intOf(json, "audioSampleRate", transcoding.audioSampleRate);
        transcoding.audioBitrate = intOf(json, "audioBitrate", transcoding.audioBitrate);
        transcoding.audioChannels = intOf(json, "audioChannels", transcoding.audioChannels);
        transcoding.watermark = image(json.getJSONObject("watermark"));
        transcoding.backgroundImage = image(json.getJSONObject("backgroundImage"));
        JSONArray users = json.getJSONArray("transcodingUsers");
        // With no transcodingUsers key, no users are added.
        for (int i = 0; users != null && i < users.size(); i++) {
            JSONObject item = users.getJSONObject(i);
            LiveTranscoding.TranscodingUser user = new LiveTranscoding.TranscodingUser();
            user.uid = item.getString("uid");
            // A missing position, size, zOrder or audioChannel reads as 0, and a missing uid stays
            // null.
            user.x = item.getIntValue("x");
            user.y = item.getIntValue("y");
            user.width = item.getIntValue("width");
            user.height = item.getIntValue("height");
            user.zOrder = item.getIntValue("zOrder");
            // Only alpha keeps its default when absent: 1 rather than 0.
            user.alpha = item.containsKey("alpha") ? item.getFloatValue("alpha") : user.alpha;
            user.audioChannel = item.getIntValue("audioChannel");
            transcoding.users.add(user);
        }
        return transcoding;
    }

    private static int intOf(JSONObject json, String key, int defaultValue) {
        // A key present with a null value gives 0, not the default.
        return json.containsKey(key) ? json.getIntValue(key) : defaultValue;
    }

    /** An image of the stream; one without a url is none. */
    private static LiveTranscoding.RtcImage image(JSONObject json) {
        LiveTranscoding.RtcImage image = new LiveTranscoding.RtcImage();
        json = json == null ? new JSONObject() : json;
        // A missing url becomes "", never null.
        image.url = json.getString("url") == null ? "" : json.getString("url");
        image.x = json.getIntValue("x");
        image.y = json.getIntValue("y");
        image.width = json.getIntValue("width");
        image.height = json.getIntValue("height");
        return image;
    }
}

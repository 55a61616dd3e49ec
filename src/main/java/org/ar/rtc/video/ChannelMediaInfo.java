package org.ar.rtc.video;

/** A channel, and the uid in it, of a media relay. */
public class ChannelMediaInfo {

    public String channelName;
    public String uid;

    /**
     * Both values are stored as given; null or empty is not checked here.
     */
    public ChannelMediaInfo(String channelName, String uid) {
        this.channelName = channelName;
        this.uid = uid;
    }
}

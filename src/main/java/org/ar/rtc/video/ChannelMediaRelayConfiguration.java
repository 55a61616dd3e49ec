package org.ar.rtc.video;

import java.util.HashMap;
import java.util.Map;

/** A media relay: the source channel and the destination channels (by name). */
public class ChannelMediaRelayConfiguration {

    private ChannelMediaInfo srcInfo;
    private final Map<String, ChannelMediaInfo> destInfos = new HashMap<>();

    public void setSrcChannelInfo(ChannelMediaInfo srcInfo) {
        this.srcInfo = srcInfo;
    }

    /**
     * The map is keyed by channelName, not destInfo.channelName. The same name again replaces the
     * earlier destination.
     */
    public void setDestChannelInfo(String channelName, ChannelMediaInfo destInfo) {
        destInfos.put(channelName, destInfo);
    }

    public ChannelMediaInfo getSrcChannelMediaInfo() {
        return srcInfo;
    }

    /**
     * This is the live map, not a copy, so changes by the caller change this configuration.
     */
    public Map<String, ChannelMediaInfo> getDestChannelMediaInfos() {
        return destInfos;
    }
}

package org.ar.arsdk.rtc;

import org.ar.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.List;

/** The video views the page's components created, so that the module can release them. */
public class LocalViewManager {

    private static final LocalViewManager instance = new LocalViewManager();

    /**
     * The list is final, so callers add and remove through it rather than replacing it. One list
     * serves the whole process.
     */
    public final List<VideoCanvas> videoViewArray = new ArrayList<>();

    public static LocalViewManager getInstance() {
        return instance;
    }
}

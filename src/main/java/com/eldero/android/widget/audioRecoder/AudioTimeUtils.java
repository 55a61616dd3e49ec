package com.eldero.android.widget.audioRecoder;

import java.util.concurrent.atomic.AtomicLong;

public class AudioTimeUtils {

    private static final AtomicLong last = new AtomicLong();

    /** A file stem from the time in milliseconds, different on every call. */
    public static String getTimestamp() {
        // Two calls in one millisecond still differ, because the second one takes the last value
        // plus one.
        return String.valueOf(last.updateAndGet(previous -> Math.max(previous + 1, System.currentTimeMillis())));
    }
}

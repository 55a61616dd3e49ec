package com.eldero.face;

import android.app.Activity;

/**
 * Stand-in for the face-recognition engine and its authority service (a camera-side liveness check
 * compared with the ID photo on record), which can't be had here. It answers "not matched"; only a
 * test's own call to setMatched(true) makes it match.
 */
public class FaceCheck {

    public interface Result {
        void onResult(boolean matched);
    }

    private static boolean matched;

    public static void setMatched(boolean matched) {
        FaceCheck.matched = matched;
    }

    /** Checks the user's face against the record of name and card id; answers on the main thread. */
    public static void check(Activity activity, String name, String cardId, Result result) {
        activity.runOnUiThread(() -> result.onResult(matched));
    }
}

package com.eldero.android.utils;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.eldero.face.FaceCheck;

/**
 * The face check: compares the user's live face with the real-name record (name, card id) through
 * the face engine, then reports the outcome with a local broadcast "action.broadcast.live":
 * "faceCompareTipMsg" is the caller's tag, "isFaceComparePass" 10 when the face matched, 0 when not.
 */
public class CloudWalk {

    private static final CloudWalk instance = new CloudWalk();

    public static CloudWalk getInstance() {
        return instance;
    }

    public void setRealAuth(Activity activity, String realName, String cardId, String phone, String tag) {
        // Sent through LocalBroadcastManager, so only receivers registered with it in this process
        // get it. The tag lets a receiver match the result to its own request.
        FaceCheck.check(activity, realName, cardId, matched -> LocalBroadcastManager.getInstance(activity)
                .sendBroadcast(new Intent("action.broadcast.live")
                        .putExtra("faceCompareTipMsg", tag)
                        .putExtra("isFaceComparePass", matched ? 10 : 0)));
    }
}

package com.android.jsbcmasterapp.governmentservices.utils;

/**
 * The answer to a request: the HTTP status and the body, or a negative code and the reason when
 * the request failed.
 */
public interface OnHttpRequestListener {
    /**
     * From GovernMentServicesBiz this is always called on the main thread. A code of -1 means no
     * HTTP answer.
     */
    void onResult(int code, String msg);
}

package com.eldero.android.utils.http.callback;

/** The answer of an HttpUtils request, on the main thread. */
public interface RequestCallBack<T> {

    /**
     * The body of a 2xx answer, possibly "".
     */
    void onSuccess(T response);

    /** errorCode: the HTTP status, or -1 when no answer came. */
    void onFail(int errorCode, String msg);
}

package com.eldero.android.utils.http.callback;

/** The answer of an HttpUtils request, on the main thread. */
public interface RequestCallBack<T> {

    void onSuccess(T response);

    /** error_code: the HTTP status, or -1 when no answer came. */
    void onFail(int error_code, String msg);
}

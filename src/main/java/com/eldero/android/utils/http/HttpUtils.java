package com.eldero.android.utils.http;

import android.os.Handler;
import android.os.Looper;

import com.eldero.android.utils.http.callback.RequestCallBack;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Form POSTs off the main thread; their answers come on the main thread. */
public class HttpUtils {

    /**
     * One client for every PostBuilder: 30 s to connect, 60 s to read.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    public static PostBuilder post(String url) {
        return new PostBuilder(url);
    }

    public static class PostBuilder {
        private final String url;
        private final FormBody.Builder form = new FormBody.Builder();

        private PostBuilder(String url) {
            this.url = url;
        }

        public PostBuilder upForms(String key, String value) {
            // Fields are sent in the order they are added. A repeated key adds a second field.
            form.add(key, value);
            return this;
        }

        public void execute(RequestCallBack<String> callBack) {
            Handler main = new Handler(Looper.getMainLooper());
            Request request;
            try {
                // A malformed URL throws IllegalArgumentException here, before anything is sent.
                request = new Request.Builder().url(url).post(form.build()).build();
            } catch (IllegalArgumentException e) {
                // Posted so that this failure also arrives on the main thread, after execute
                // returns.
                main.post(() -> callBack.onFail(-1, e.getMessage()));
                return;
            }
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    main.post(() -> callBack.onFail(-1, e.toString()));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Read on OkHttp's thread. A missing body counts as "".
                    String body = response.body() == null ? "" : response.body().string();
                    // Non-2xx answers go to onFail with the HTTP status and the body text.
                    if (response.isSuccessful()) {
                        main.post(() -> callBack.onSuccess(body));
                    } else {
                        main.post(() -> callBack.onFail(response.code(), body));
                    }
                }
            });
        }
    }
}

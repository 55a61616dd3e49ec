package com.android.jsbcmasterapp.governmentservices.model;

import android.content.Context;
import android.os.Handler;

import com.android.jsbcmasterapp.governmentservices.utils.OnHttpRequestListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Real-name authentication for a government services page: the user's token and the device's imei
 * go to the page's service, whose answer comes back on the main thread.
 */
public class GovernMentServicesBiz {
    /**
     * One instance for the process, so every request shares the same OkHttpClient and its
     * connection pool.
     */
    private static final GovernMentServicesBiz INSTANCE = new GovernMentServicesBiz();
    private final OkHttpClient client = new OkHttpClient();

    public static GovernMentServicesBiz getInstance() {
        return INSTANCE;
    }

    public void realNameAuthentication(Context context, String title, String appurl, String token, String imei,
                                       final OnHttpRequestListener listener) {
        // All listener calls are posted through this handler, so they always arrive on the main
        // thread.
        final Handler main = new Handler(context.getMainLooper());
        FormBody.Builder form = new FormBody.Builder();
        String[][] fields = {{"title", title}, {"token", token}, {"imei", imei}};
        // Null values are skipped, because FormBody.Builder.add throws on a null value.
        for (String[] field : fields) {
            if (field[1] != null) {
                form.add(field[0], field[1]);
            }
        }
        Request request;
        // A malformed appurl throws IllegalArgumentException and a null one NullPointerException.
        // Both are caught here.
        try {
            request = new Request.Builder().url(appurl).post(form.build()).build();
        } catch (RuntimeException e) {
            // Posted, not called directly, so this answer also comes on the main thread, after the
            // method returns.
            main.post(() -> listener.onResult(-1, "appurl无效：" + appurl));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> listener.onResult(-1, "请求失败：" + e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    String text = body.string();
                    // The body is read on OkHttp's thread. Any status code is passed through,
                    // including non-2xx.
                    main.post(() -> listener.onResult(response.code(), text));
                } catch (IOException e) {
                    // A failed body read is reported like a failed request: -1 with the message.
                    onFailure(call, e);
                }
            }
        });
    }
}

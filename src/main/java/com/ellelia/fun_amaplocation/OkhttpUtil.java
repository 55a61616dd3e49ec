package com.ellelia.fun_amaplocation;

import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Posts location reports: JSON, to the set URL with the set headers, in the background. */
public class OkhttpUtil {

    private static final OkhttpUtil instance = new OkhttpUtil();
    private final OkHttpClient client = new OkHttpClient();
    private String url = "";
    /**
     * Shared by every caller of getInstance, so the last setUrl and setHeaders apply to all later
     * posts.
     */
    private Map<String, String> headers = new HashMap<>();

    public static OkhttpUtil getInstance() {
        return instance;
    }

    public OkhttpUtil setUrl(String url) {
        this.url = url;
        return this;
    }

    public OkhttpUtil setHeaders(Map<String, String> headers) {
        // The map is kept as given, not copied. Null means no headers.
        this.headers = headers == null ? new HashMap<>() : headers;
        return this;
    }

    /** Never throws: a bad URL or a failed request is only logged. */
    public void asycPost(String jsonBody) {
        try {
            // A malformed URL throws here and is caught below.
            Request.Builder request = new Request.Builder().url(url)
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody));
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // header() replaces any earlier value, so each name is sent once.
                request.header(header.getKey(), header.getValue());
            }
            client.newCall(request.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.w("OkhttpUtil", "report failed: " + e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Closed unread to free the connection. The reply's status is not checked.
                    response.close();
                }
            });
        } catch (Exception e) {
            Log.w("OkhttpUtil", "report not sent: " + e);
        }
    }
}

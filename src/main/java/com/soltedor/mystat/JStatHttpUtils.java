package com.soltedor.mystat;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/** Blocking HTTP for the SDK: callers run it on their own threads. */
public class JStatHttpUtils {

    /**
     * One client is shared by all calls, along with its connection pool. A call waits up to 15 s
     * to connect and 30 s for each read.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static void log(String msg) {
        if (StatConst.isShowLog) {
            Log.i(StatConst.LOG_TAG, msg);
        }
    }

    /**
     * POSTs body as JSON. With wantBody, gives the reply's body on success; else the HTTP status
     * ("200", "404"). "-1" when the request fails (or, with wantBody, is refused).
     */
    public String post(String url, JSONObject body, boolean wantBody) {
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(body)))
                .build();
        try (Response response = client.newCall(request).execute()) {
            if (!wantBody) {
                // Any status, error codes included, comes back as text. "-1" means the request
                // itself failed.
                return String.valueOf(response.code());
            }
            // string() reads the whole body, and the try closes the response afterwards.
            return response.isSuccessful() && response.body() != null ? response.body().string() : "-1";
        } catch (Exception e) {
            log("post " + url + " " + e);
            return "-1";
        }
    }

    /** The body of a GET, or "" when it fails. */
    public String get(String url) {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-2xx reply gives "" just as a failure does, so an empty body cannot be told
            // apart from an error.
            return response.isSuccessful() && response.body() != null ? response.body().string() : "";
        } catch (Exception e) {
            log("get " + url + " " + e);
            return "";
        }
    }
}

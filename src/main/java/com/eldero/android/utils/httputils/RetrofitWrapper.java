package com.eldero.android.utils.httputils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The one Retrofit of the SDK: every service passes its full URL (@Url); replies are text, and
 * callbacks run on the main thread.
 */
public class RetrofitWrapper {

    /**
     * Built eagerly when the class loads.
     */
    public static final RetrofitWrapper intance = new RetrofitWrapper();

    private final Retrofit retrofit;

    private RetrofitWrapper() {
        // Reads and writes may each take up to 5 minutes. Connecting is limited to 30 s.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .build();
        // Retrofit requires a base URL ending in "/", even though every service passes its own
        // @Url.
        retrofit = new Retrofit.Builder()
                .baseUrl("https://www.gov-portal.example/")
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
    }

    /**
     * Each call returns a new proxy for the service interface.
     */
    public <T> T cerate(Class<T> service) {
        return retrofit.create(service);
    }
}

package com.eldero.android.utils.httputils;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

/**
 * url is absolute and replaces the Retrofit base URL. Each map entry becomes a part named by its
 * key.
 */
public interface FileUploadService {

    /** A multipart upload: the parts appid, time and sign, then the files. */
    @Multipart
    @POST
    Call<String> upload(@Url String url, @Part("appid") String appId, @Part("time") String time,
                        @Part("sign") String sign, @PartMap Map<String, RequestBody> parts);
}

/*
 * Lets JavaScript record or pick a video and upload it. chooseVideo shows a bottom sheet.
 * Recording needs the camera permission and starts a capture intent with quality, size and
 * duration limits; picking opens a chooser for video content. Both results land in
 * onActivityResult, which turns the Uri into a File held in a field, checks connectivity and posts
 * a signed multipart upload. The server's JSON reply is reduced to a result object whose videoPath
 * carries the server's videojson value.
 */
package com.eldero.android.jssdklib.video;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.eldero.android.jssdklib.BaseCordovaPlugin;
import com.eldero.android.utils.Constant;
import com.eldero.android.utils.httputils.FileUploadService;
import com.eldero.android.utils.httputils.RetrofitWrapper;
import com.eldero.android.utilslibrary.EncryptUtils;
import com.eldero.android.utilslibrary.FileUtils;
import com.eldero.android.utilslibrary.NetworkUtils;
import com.eldero.android.utilslibrary.ToastUtils;
import com.eldero.android.widget.dialog.JmBottomSheetDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoPlugin extends BaseCordovaPlugin {
    /**
     * Request code for the picker; onActivityResult compares against it and TAKE_VIDEO_CODE, while
     * the permission request uses code 1.
     */
    public static int VIDEO_CODE = 111;

    public static int TAKE_VIDEO_CODE = 222;

    /**
     * Holds the last resolved video; a result without a Uri leaves the previous value in place.
     */
    private File file;

    @Override
    protected boolean execute(String action, JSONArray args) throws JSONException {
        if (!Constant.GOT_MEDIA_PLUGIN){
            ToastUtils.showShort("媒体资源组件未被开启");
            mCallbackContext.error("媒体资源组件未被开启");
            // The disabled case is reported as handled and rejected through the callback, so
            // JavaScript receives the message.
            return true;
        }
        if ("chooseVideo".endsWith(action)) {
            chooseVideo();
            return true;
        }
        return false;
    }

    private void chooseVideo() {
        // Item positions map to actions: 0 records with the camera, 1 picks an existing video.
        new JmBottomSheetDialog.Builder(cordova.getActivity())
                .addItems(new String[]{"拍视频", "选取视频"})
                .setItemClickListener((v, position) -> {
                    switch (position) {
                        case 0:
                            takeVideo();
                            break;
                        case 1:
                            chooseLocalVideo();
                            break;
                    }
                })
                .create().show();
    }

    private void takeVideo() {
        if (cordova.hasPermission(Manifest.permission.CAMERA)) {
            intentVideo();
        } else {
            // Permission code 1 is matched in onRequestPermissionResult, which starts recording
            // once permission is granted.
            cordova.requestPermission(this, 1, Manifest.permission.CAMERA);
        }
    }

    private void chooseLocalVideo() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Only video MIME types are offered, and no extension check follows before upload.
        intent.setType("video/*");
        Intent chooser = Intent.createChooser(intent, null);
        cordova.startActivityForResult(this, chooser, VIDEO_CODE);
    }

    private void intentVideo() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        //画质 0最低 ，1 最高
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        //录像文件最大限制，单位字节(byte)
        long VIDEO_SIZE = 1024L * 1024 * 1000 + 11;
        // The size limit is in bytes: 1024 × 1024 × 1000 + 11 = 1048576011.
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, VIDEO_SIZE);
        //限制录像时长，单位秒
        int VIDEO_TIME_LIMIT = 15;
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, VIDEO_TIME_LIMIT);
        // The recording comes back to onActivityResult under TAKE_VIDEO_CODE.
        cordova.startActivityForResult(this, intent, TAKE_VIDEO_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // An OK result with any other request code sends nothing; any non-OK result, for either
        // request, resolves as a success with result "cancel".
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == VIDEO_CODE) {
                // 选取视频
                Uri uri = intent.getData();
                if (uri!=null) {
                    file = FileUtils.getFileFromUri(cordova.getActivity(), uri);
                }
                // Both branches share this path; a null Uri uploads the previous file or, on first
                // use, sends no file part.
                uploadVideo();
            } else if (requestCode == TAKE_VIDEO_CODE) {
                // 拍摄视频
                Uri uri = intent.getData();
                if (uri!=null) {
                    file = FileUtils.getFileFromUri(cordova.getActivity(), uri);
                }
                uploadVideo();
            }
        } else {
            JSONObject jo = new JSONObject();
            try {
                jo.put("result", "cancel");
                jo.put("message", "用户已取消");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mCallbackContext.success(jo);
        }
    }

    private void uploadVideo() {
        // Connectivity is checked before the request is built, so an offline call fails at once
        // with an error instead of reaching Retrofit.
        if (NetworkUtils.isConnected()) {
            upload();
        }else{
            ToastUtils.showShort("网络连接异常！");
            mCallbackContext.error("网络连接异常！");
        }
    }
    private void upload() {
        long time = System.currentTimeMillis();
        String key = "SIGN_KEY_PLACEHOLDER";
        String appId = "APP_ID_PLACEHOLDER";
        // The signature is the MD5 of the timestamp text followed by the key and the app id, with
        // the timestamp also sent as its own parameter.
        String sign =  EncryptUtils.encryptMD5ToString(time + key + appId);
        FileUploadService fileUploadService= RetrofitWrapper.intance.cerate(FileUploadService.class);
        Call<String> call;
        Map<String, RequestBody> params = new HashMap<>();
        if (file != null) {
            if (file.exists()){
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                // The quotes make the part header read name="videofile"; filename="<name>"; any
                // file name is accepted here.
                params.put("videofile\"; filename=\"" + file.getName(), requestBody);
            }
        }
        // Posted to the JSSDK_FILEUP endpoint rather than the generic JSSDK_UPLOAD endpoint.
        call = fileUploadService.upload(Constant.JSSDK_FILEUP,appId, String.valueOf(time),sign, params);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String msg = response.body();
                // A null or empty body, including the null Retrofit gives for non-2xx responses,
                // is reported as a failure.
                if (msg!=null&&!"".equals(msg)) {
                    try {
                        JSONObject json = new JSONObject(msg);
                        // A missing result field counts as "false"; a value other than "true" or
                        // "false" matches neither branch and leaves the callback unanswered.
                        String result = json.optString("result", "false");
                        String video = json.optString("videojson", "");
                        if ("true".equals(result)) {
                            JSONObject jo = new JSONObject();
                            jo.put("result", "true");
                            // picPath and audioPath are always empty in this reply; only videoPath
                            // is filled, from videojson, which defaults to an empty string.
                            jo.put("picPath", "");
                            jo.put("videoPath", video);
                            jo.put("audioPath", "");
                            mCallbackContext.success(jo);
                        } else if ("false".equals(result)) {
                            ToastUtils.showShort("视频保存到云端失败！");
                            mCallbackContext.error("视频保存到云端失败！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mCallbackContext.error("视频保存到云端失败！");
                    }
                }else{
                    ToastUtils.showShort("视频保存到云端失败！");
                    mCallbackContext.error("视频保存到云端失败！");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ToastUtils.showShort("视频保存到云端失败！");
                mCallbackContext.error("视频保存到云端失败！");
            }
        });
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        // Only request code 1 with a grant starts recording; any denial or empty result reports an
        // error.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            intentVideo();
        } else {
            ToastUtils.showShort("您已拒绝权限，无法使用拍摄组件");
            mCallbackContext.error("您已拒绝权限，无法使用拍摄组件");
        }
    }
}

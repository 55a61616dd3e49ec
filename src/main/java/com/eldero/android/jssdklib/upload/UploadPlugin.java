/*
 * Lets JavaScript pick a document or media file and upload it. On "onSubmit", execute posts
 * chooseFile to the UI thread; chooseFile checks the storage permission, requests it if needed,
 * and opens a system file picker. onActivityResult turns the chosen Uri into a File kept in a
 * field and calls uploadFile. uploadFile checks the extension against a fixed list, signs the
 * request and posts a multipart upload. The outcome is sent through the callback context held by
 * the base class.
 */
package com.eldero.android.jssdklib.upload;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.eldero.android.jssdklib.BaseCordovaPlugin;
import com.eldero.android.utils.Constant;
import com.eldero.android.utils.httputils.FileUploadService;
import com.eldero.android.utils.httputils.RetrofitWrapper;
import com.eldero.android.utilslibrary.EncryptUtils;
import com.eldero.android.utilslibrary.FileUtils;
import com.eldero.android.utilslibrary.JLog;
import com.eldero.android.utilslibrary.ToastUtils;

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

public class UploadPlugin extends BaseCordovaPlugin {

    /**
     * Set from the picker result and read by uploadFile; a later result with no Uri leaves the
     * previous file in place.
     */
    private File file;

    @Override
    protected boolean execute(String action, JSONArray args) throws JSONException {
        if (!Constant.GOT_MEDIA_PLUGIN){
            ToastUtils.showShort("媒体资源组件未被开启");
            // Returning false makes Cordova treat the action as unhandled; the toast is the only
            // message shown here.
            return false;
        }
        if ("onSubmit".equals(action)) {
            // Posted to the UI thread while execute returns true at once; the result comes later
            // through the picker or permission callbacks.
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chooseFile();
                }
            });

            return true;
        }
        return false;
    }

    private void chooseFile() {
        if (cordova.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            intentSelectFile();
        } else {
            // Request code 1 is matched in onRequestPermissionResult, which opens the picker once
            // permission is granted.
            cordova.requestPermission(this, 1, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    private void intentSelectFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any MIME type may be picked here; the type is filtered later by file name in uploadFile.
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Request code 1 is the only code handled in onActivityResult.
        cordova.startActivityForResult(this, intent, 1);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any non-OK result, such as the user backing out, is sent as a success carrying result
        // "cancel", so JavaScript must check that field.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    Uri uri = intent.getData();
                    if (uri!=null) {
                        file = FileUtils.getFileFromUri(cordova.getActivity(), uri);
                    }
                    // A null Uri still leads to an upload, using whatever file was held before
                    // (null on the first pick).
                    uploadFile();
                    break;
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

    private void uploadFile() {
        long time = System.currentTimeMillis();
        String key = "SIGN_KEY_PLACEHOLDER";
        String appId = "APP_ID_PLACEHOLDER";
        // The signature is the MD5 of the time, key and app id joined as text; with time 12345 the
        // hashed string is "12345" followed by the key and then the app id. The same millisecond
        // value is sent as the timestamp parameter.
        String sign =  EncryptUtils.encryptMD5ToString(time + key + appId);
        FileUploadService fileUploadService= RetrofitWrapper.intance.cerate(FileUploadService.class);
        Call<String> call;
        Map<String, RequestBody> params = new HashMap<>();
        // When there is no file, or it no longer exists, the map stays empty and the request is
        // still sent with no file part.
        if (file != null) {
            if (file.exists()){
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                String filename =file.getName().toLowerCase();
                // The name is lower-cased first, so "Report.PDF" passes, while "notes.txt" is
                // rejected here and no request is made.
                if (!filename.endsWith(".jpg")&&!filename.endsWith(".png")&&!filename.endsWith(".gif")&&!filename.endsWith(".mp3")&&!filename.endsWith(".mp4")
                        &&!filename.endsWith(".3gp")&&!filename.endsWith(".doc")&&!filename.endsWith(".docx")&&!filename.endsWith(".xls")&&!filename.endsWith(".xlsx")
                        &&!filename.endsWith(".ppt")&&!filename.endsWith(".pptx")&&!filename.endsWith(".pdf")){
                    ToastUtils.showShort("不支持该类型文件上传");
                    mCallbackContext.error("不支持该类型文件上传");
                    return;
                }
                // The embedded quotes make the part header read name="file"; filename="<name>",
                // passing the original, non-lower-cased file name to the server.
                params.put("file\"; filename=\"" + file.getName(), requestBody);
            }
        }
        call = fileUploadService.upload(Constant.JSSDK_UPLOAD,appId, String.valueOf(time),sign, params);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                JLog.v("==response=="+response.toString());
                // Retrofit's body is null for non-2xx responses, and those are reported as an
                // upload failure.
                if (response.body()==null){
                    ToastUtils.showShort("文件保存到云端失败");
                    mCallbackContext.error("文件保存到云端失败");
                }else {
                    try {
                        JLog.v("==body=="+response.body());
                        // Only a JSON object body counts as success; any other text fails to parse
                        // and is reported as a failure.
                        JSONObject jsonObject = new JSONObject(response.body());
                        mCallbackContext.success(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mCallbackContext.error("文件保存到云端失败");
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ToastUtils.showShort("文件保存到云端失败");
                mCallbackContext.error("文件保存到云端失败");
            }
        });
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        // Any other request code, an empty result array or a denial reports an error without
        // opening the picker.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            intentSelectFile();
        } else {
            ToastUtils.showShort("您已拒绝权限，无法使用拍摄组件");
            mCallbackContext.error("您已拒绝权限，无法使用拍摄组件");
        }
    }
}

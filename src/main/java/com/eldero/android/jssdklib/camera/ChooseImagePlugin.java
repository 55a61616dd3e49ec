/*
 * A Cordova plugin that lets JavaScript take a photo, pick up to six album images, or record a
 * video, then either returns the images as Base64 or uploads the files as a multipart request.
 * `execute` stores the size limit and return mode, then opens a chooser dialog or the camera. Each
 * path checks runtime permissions, and a missing permission resumes in
 * `onRequestPermissionResult`. The chosen activity's result comes back to `onActivityResult`,
 * which compresses images into `filelist` and `mBitmaps` and then calls `encoded` or `upload`.
 * `mTmpFile` carries the camera's output file from `intentCamera` to the capture result.
 */
package com.eldero.android.jssdklib.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.Toast;

import com.eldero.android.jssdklib.BaseCordovaPlugin;
import com.eldero.android.jssdklib.R;
import com.eldero.android.utils.Constant;
import com.eldero.android.utils.ElderoJSSDKUtil;
import com.eldero.android.utils.httputils.FileUploadService;
import com.eldero.android.utils.httputils.RetrofitWrapper;
import com.eldero.android.utilslibrary.BitmapUtils;
import com.eldero.android.utilslibrary.EncryptUtils;
import com.eldero.android.utilslibrary.IntentUtils;
import com.eldero.android.utilslibrary.NetworkUtils;
import com.eldero.android.utilslibrary.ToastUtils;
import com.eldero.android.widget.audioRecoder.AudioTimeUtils;
import com.eldero.android.widget.choose_image.MultiImageSelectorActivity;
import com.eldero.android.widget.choose_image.utils.FileUtils;
import com.eldero.android.widget.dialog.JmBottomSheetDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChooseImagePlugin extends BaseCordovaPlugin {

    /**
     * Request codes for `startActivityForResult`, matched in `onActivityResult`; they share values
     * with permission request codes 1–3 but arrive through a different callback.
     */
    public static int IMAGE_CODE = 1;
    public static int CAPTURE_CODE = 2;
    public static int TAKE_VIDEO_CODE=3;

    /**
     * Files to upload; a new list is built on each activity result and read by `uploadImg`.
     */
    private ArrayList<File> filelist;
    /**
     * Downscaled bitmaps of the chosen images, read only by `encoded` when Base64 output is
     * wanted.
     */
    private ArrayList<Bitmap> mBitmaps;
    /**
     * Size threshold in KB above which an image is re-encoded at JPEG quality 30; replaced by a
     * numeric first argument.
     */
    private Double filesize = 500d;
    /**
     * Return mode from the second argument: "1" returns Base64 through `encoded`, and any other
     * value uploads.
     */
    private String type;
    /**
     * Static, so it keeps the last camera file between calls; it is set by `intentCamera` and read
     * on the `CAPTURE_CODE` result.
     */
    public static File mTmpFile;

    @Override
    protected boolean execute(String action, JSONArray args) throws JSONException {
        // While the media component is off, the action is answered with an error.
        if (!Constant.GOT_MEDIA_PLUGIN) {
            ToastUtils.showShort("媒体资源组件未被开启");
            mCallbackContext.error("媒体资源组件未被开启");
            return true;
        }
        if ("chooseImage".equals(action)) {
            // A non-numeric size makes `Double.valueOf` throw NumberFormatException, which leaves
            // `execute` as it is not caught here.
            String size = args.optString(0, "");
            type = args.optString(1, "");
            if(size!=null&&!"".equals(size)){
                filesize = Double.valueOf(size);
            }
            chooseImage();
            return true;
        }else if("chooseVideoAndPic".equals(action)){
            chooseVideoAndPic();
            return true;
        }else if("takingPictures".equals(action)){
            String size = args.optString(0, "");
            type = args.optString(1, "");
            if(size!=null&&!"".equals(size)){
                filesize = Double.valueOf(size);
            }
            // The picture flow is posted to the UI thread before checking permissions and starting
            // the camera.
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    takingPicture();
                }
            });
            return true;
        }
        return false;
    }
    /**
     * The camera path needs both CAMERA and WRITE_EXTERNAL_STORAGE; otherwise it asks for both
     * with code 1 and continues in `onRequestPermissionResult`.
     */
    private void takingPicture() {
        if (cordova.hasPermission(Manifest.permission.CAMERA) && cordova.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            intentCamera();
        } else {
            String[] permissions = {Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE};
            cordova.requestPermissions(this, 1, permissions);
        }
    }

    /**
     * The album path needs only WRITE_EXTERNAL_STORAGE and uses permission code 2.
     */
    private void chooseAlbum() {
        if (cordova.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            intentSelectImg();
        } else {
            cordova.requestPermission(this, 2, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }
    /**
     * Video capture needs only CAMERA and uses permission code 3.
     */
    private void takeVideo() {
        if (cordova.hasPermission(Manifest.permission.CAMERA)) {
            intentVideo();
        } else {
            cordova.requestPermission(this, 3, Manifest.permission.CAMERA);
        }
    }
    /**
     * 选择图片按钮
     */
    private void chooseImage() {
        new JmBottomSheetDialog.Builder(cordova.getActivity())
                .addItems(new String[]{"拍照", "从相册中获取"})
                .setItemClickListener((item, position) -> {
                    // The position indexes the items array, so 0 is the camera and 1 is the album.
                    switch (position) {
                        case 0:
                            takingPicture();//权限调用拍照
                            break;
                        case 1:
                            chooseAlbum();//权限调用相册
                            break;
                    }
                })
                .create().show();
    }
    /**
     * 选择视频按钮
     */
    private void chooseVideoAndPic() {
        // No arguments are read here, so `filesize` and `type` keep the values from an earlier
        // call, or 500 and null if there was none.
        new JmBottomSheetDialog.Builder(cordova.getActivity())
                .addItems(new String[]{"拍摄", "拍照", "从相册中获取"})
                .setItemClickListener((item, position) -> {
                    // Position 0 records video, 1 takes a photo and 2 opens the album, matching
                    // the item order above.
                    switch (position) {
                        case 0:
                            takeVideo();//权限调用视频
                            break;
                        case 1:
                            takingPicture();//权限调用拍照
                            break;
                        case 2:
                            chooseAlbum();//权限调用相册
                            break;
                    }
                })
                .create().show();
    }


    public void intentCamera() {
        try {
            // On IOException `mTmpFile` keeps its previous value, so the existence check below
            // decides whether the camera opens.
            mTmpFile = FileUtils.createTmpFile(cordova.getActivity());
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (mTmpFile != null && mTmpFile.exists()) {
            cordova.startActivityForResult(this, IntentUtils.getCameraIntent(mTmpFile), CAPTURE_CODE);
        } else {
            // Two toasts are shown for a missing temp file, one through `ToastUtils` and one
            // through `Toast` directly.
            ToastUtils.showShort(R.string.mis_error_image_not_exist);
            Toast.makeText(cordova.getActivity(), R.string.mis_error_image_not_exist, Toast.LENGTH_SHORT).show();
        }
    }

    public void intentSelectImg() {
        final Intent intent = new Intent(cordova.getActivity(), MultiImageSelectorActivity.class);
        //最大可选择图片数量
        intent.putExtra("max_select_count", 6);
        // The selector returns its chosen paths under the "select_result" extra, read in
        // `onActivityResult`.
        cordova.startActivityForResult(this, intent, IMAGE_CODE);
    }
    public void intentVideo() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        //0代表低质量，体积小适合发彩信；1代表高质量
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        long maxSize = 1048576011L;
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, maxSize);// maxSize 拍摄的最大大小，单位是字节
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);// 15 视频长度限制
        // The recorded video comes back as a Uri in the result intent's data, resolved to a File
        // under `TAKE_VIDEO_CODE`.
        cordova.startActivityForResult(this, intent, TAKE_VIDEO_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            //打开相册路径
            if (requestCode == IMAGE_CODE) {
                // The result intent is assumed non-null here; each path is decoded to a bitmap
                // within 480×800 and copied into the upload folder under a timestamp name.
                List<String> path = data.getStringArrayListExtra("select_result");
                filelist = new ArrayList<>();
                mBitmaps = new ArrayList<>();
                Bitmap bitmap;
                File file;
                for (String str : path) {
                    try {
                        file = new File(str);
                        bitmap = BitmapUtils.getBitmap(str, 480, 800);
                        // The bitmap is added before the copy, so a failed copy leaves `mBitmaps`
                        // with more entries than `filelist`.
                        mBitmaps.add(bitmap);
                        String stamp = AudioTimeUtils.getTimestamp();
                        // The extension is everything after the last dot: "IMG_1.jpg" gives "jpg".
                        // A name with no dot gives index -1 + 1 = 0, so the whole name becomes the
                        // extension.
                        String destinationPath = Constant.JSSDK_UPLOADFOLDER + stamp+"."+ file.getName().substring(file.getName().lastIndexOf(".")+1);
                        // The copy is then overwritten with the downscaled bitmap at JPEG quality
                        // 40, keeping the original extension even for PNG files.
                        if (com.eldero.android.utilslibrary.FileUtils.copyFile(file.getAbsolutePath(),destinationPath)) {
                            File result = new File(destinationPath);
                            FileOutputStream fos = new FileOutputStream(result);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos);
                            fos.close();
                            // The file length is converted to KB before it is compared with
                            // filesize. For example, a 600 KB file against the default 500 is
                            // written again at quality 30, in place of the quality-40 image.
                            if (com.eldero.android.utilslibrary.FileUtils.getFileLength(result) / 1024 > filesize) {
                                fos = new FileOutputStream(result);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 30, fos);
                                fos.close();
                            }
                            filelist.add(result);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if("1".equals(type)){
                    encoded();
                }else {
                    upload();
                }

            }else if(requestCode == CAPTURE_CODE){
                // The camera file is rewritten in place; it is added to `filelist` even if
                // decoding or compression throws.
                if (mTmpFile != null) {
                    filelist = new ArrayList<>();
                    mBitmaps = new ArrayList<>();
                    Bitmap bitmap;
                    try {
                        bitmap = BitmapUtils.getBitmap(mTmpFile.getAbsolutePath(), 480,800);
                        mBitmaps.add(bitmap);
                        FileOutputStream fos;
                        fos = new FileOutputStream(mTmpFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos);
                        fos.close();
                        if (com.eldero.android.utilslibrary.FileUtils.getFileLength(mTmpFile) / 1024 > filesize) {
                            fos = new FileOutputStream(mTmpFile);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, fos);
                            fos.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    filelist.add(mTmpFile);
                    if("1".equals(type)){
                        encoded();
                    }else {
                        upload();
                    }
                }

            }else if(requestCode == TAKE_VIDEO_CODE){
                // Video ignores `type` and always uploads; a null Uri ends the result without any
                // callback.
                filelist = new ArrayList<>();
                Uri uri = data.getData();
                if (uri != null) {
                    File file = com.eldero.android.utilslibrary.FileUtils.getFileFromUri(cordova.getActivity(), uri);
                    filelist.add(file);
                    upload();
                }
            }
        }else{
            // A result that is not RESULT_OK is reported through `success`, not `error`, with
            // result "cancel".
            JSONObject object = new JSONObject();
            try {
                object.put("result", "cancel");
                object.put("message", "用户已取消");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mCallbackContext.success(object);
        }
    }

    /**
     * Each bitmap is turned into JPEG bytes and Base64 without line breaks; empty `videoPath` and
     * `audioPath` keep the same shape as an upload success.
     */
    private void encoded() {
        JSONArray jsonArray = new JSONArray();
        for (Bitmap bitmap: mBitmaps) {
            jsonArray.put(Base64.encodeToString(BitmapUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.JPEG), Base64.NO_WRAP));
        }
        JSONObject object = new JSONObject();
        try {
            object.put("result", "true");
            object.put("picPath", jsonArray);
            object.put("videoPath", "");
            object.put("audioPath", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mCallbackContext.success(object);
    }

    /**
     * 上传图片视频
     */
    private void upload() {
        // This only checks connectivity; `uploadImg` builds and sends the request.
        String netType = NetworkUtils.getNetworkType();
        // With no network the user sees a toast, and the JS callback gets an error.
        if ("none".equals(netType)) {
            ToastUtils.showShort("网络连接异常！");
            mCallbackContext.error("网络连接异常！");
            return;
        }
        uploadImg();
    }

    /**
     * 上传图片视频
     */
    private void uploadImg() {
        long timestamp=System.currentTimeMillis();
        // The token is the MD5 of the millisecond timestamp joined to a fixed string, and the same
        // timestamp is sent with it.
        String token = EncryptUtils.encryptMD5ToString(timestamp+"YOUR_UPLOAD_SECRET");
        FileUploadService service = RetrofitWrapper.intance.cerate( FileUploadService.class );
        Map<String, RequestBody> requestBodyMap = new HashMap<>();
        // Keys are numbered by position across all files. For three images they are "picfile",
        // "picfile1" and "picfile2", each followed by a filename attribute.
        for (int i = 0; filelist != null && i < filelist.size(); i++) {

            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), filelist.get(i));
            String fileName = filelist.get( i ).getName().toLowerCase();
            if(fileName.endsWith("mp4")||fileName.endsWith("3gp")){
                // Every video uses the same "videofile" key, so a second video would replace the
                // first in the map.
                requestBodyMap.put("videofile\"; filename=\"" + filelist.get(i).getName(), requestBody);
            }else{
                if (i == 0) {
                    requestBodyMap.put("picfile\"; filename=\"" + filelist.get(i).getName(), requestBody);
                } else {
                    requestBodyMap.put("picfile" + i + "\"; filename=\"" + filelist.get(i).getName(), requestBody);
                }
            }

        }
        // `enqueue` runs the request asynchronously, so `uploadImg` returns before either callback
        // answers JavaScript.
        Call<String> call = service.upload( Constant.JSSDK_FILEUP, "YOUR_APP_ID", String.valueOf( timestamp ), token, requestBodyMap );

        call.enqueue( new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Retrofit gives a null body for unsuccessful HTTP responses, which takes the
                // failure branch below.
                String fileStr = response.body();
                String result = "";
                String picjsonArray = "";
                String videojson = "";
                // An empty or null body and a "false" result show a toast and answer an error, as
                // does a body that is not JSON. A result other than "true" or "false" does nothing.
                if (fileStr != null && !"".equals(fileStr)) {
                    try {
                        JSONObject rsobject = new JSONObject(fileStr);
                        result = rsobject.optString("result", "false");
                        picjsonArray = rsobject.optString("picjsonArray", "");
                        videojson = rsobject.optString("videojson", "");
                        if ("true".equals(result)) {
                            // The server's `picjsonArray` string is converted to a JSONArray and
                            // passed on as `picPath`, while `videojson` goes through as a string.
                            JSONArray jsonArray = ElderoJSSDKUtil.jsontojsonarray(picjsonArray);
                            //上传成功后删除文件
                            deleteFile();
                            JSONObject object = new JSONObject();
                            object.put("result", "true");
                            object.put("picPath", jsonArray);
                            object.put("videoPath", videojson);
                            object.put("audioPath", "");
                            mCallbackContext.success(object);
                        } else if ("false".equals(result)) {
                            ToastUtils.showShort("图片保存到云端失败！");
                            mCallbackContext.error("图片保存到云端失败！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mCallbackContext.error("图片保存到云端失败！");
                    }
                } else {
                    ToastUtils.showShort("图片保存到云端失败！");
                    mCallbackContext.error("图片保存到云端失败！");
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ToastUtils.showShort("图片保存到云端失败！");
                mCallbackContext.error("图片保存到云端失败！");
            }
        } );
    }


    /**
     * 上传完成后删除本地文件
     */
    private void deleteFile() {
        // This clears every file in the upload folder, not only this batch, and does nothing if
        // the folder is missing or empty.
        File folder = new File(Constant.JSSDK_UPLOADFOLDER);
        File[] files = folder.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        for (File f : files) {
            // Each file is first renamed with the current millis appended and then deleted; if the
            // rename fails, the file stays.
            File to = new File( f.getAbsolutePath() + System.currentTimeMillis() );
            if (f.renameTo( to )) {
                to.delete();
            }
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        // Codes 1, 2 and 3 match the codes passed to requestPermissions in takingPicture,
        // chooseAlbum and takeVideo. Only the first grant result is checked, so for the camera
        // request a granted CAMERA is enough to proceed. Any other outcome, an empty result
        // included, falls through to the refusal toast and error.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            intentCamera();
            return;
        }
        if (requestCode == 2 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            intentSelectImg();
            return;
        }
        if (requestCode == 3 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            intentVideo();
            return;
        }
        // This is reached for a denied permission, an unknown request code or an empty result, and
        // it answers the pending callback with an error.
        ToastUtils.showShort("您已拒绝权限，无法使用组件");
        mCallbackContext.error("您已拒绝权限，无法使用组件");
    }

}

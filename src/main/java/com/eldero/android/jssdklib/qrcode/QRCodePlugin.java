/*
 * Exposes a "getQRCode" action to the JavaScript side that opens CaptureActivity and returns the
 * scanned text. execute checks a global device-plugin flag first, then getQRCode either launches
 * the scanner at once or asks for the camera permission, and the permission callback launches it
 * once the permission is granted. The outcome always goes back through mCallbackContext, as
 * success with the scan text or as an error message.
 */
package com.eldero.android.jssdklib.qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.eldero.android.jssdklib.BaseCordovaPlugin;
import com.eldero.android.utils.Constant;
import com.eldero.android.utilslibrary.ToastUtils;
import com.eldero.android.widget.qrcode.activity.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONException;

public class QRCodePlugin extends BaseCordovaPlugin {

    @Override
    protected boolean execute(String action, JSONArray args) throws JSONException {
        // While the flag is off, every action, unknown ones included, gets an error and returns
        // true, so Cordova never reports the action as invalid.
        if (!Constant.GOT_DEVICE_PLUGIN) {
            ToastUtils.showShort("设备能力组件未被开启");
            mCallbackContext.error("设备能力组件未被开启");
            return true;
        }
        if ("getQRCode".equals(action)) {
            getQRCode();
            return true;
        }
        return false;
    }

    //获取动态权限申请
    private void getQRCode() {
        if (cordova.hasPermission(Manifest.permission.CAMERA)) {
            intentQRCode();
        } else {
            // Request code 1 is the value onRequestPermissionResult checks before it opens the
            // scanner.
            cordova.requestPermission(this, 1, Manifest.permission.CAMERA);
        }

    }

    //跳转到二维码界面
    private void intentQRCode() {
        Intent intent = new Intent(cordova.getActivity(), CaptureActivity.class);
        cordova.startActivityForResult(this, intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result code other than RESULT_OK, such as leaving the scan screen with back, is
        // reported as a user cancel; on success the text comes from the "SCAN_RESULT" extra.
        if (resultCode == Activity.RESULT_OK) {
            // 扫描二维码回传
            mCallbackContext.success(intent.getStringExtra("SCAN_RESULT"));
        } else {
            mCallbackContext.error("用户已取消");
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions,
                                          int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);

        // An empty grantResults array, as from an interrupted request, counts as a denial.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            intentQRCode();
        } else {
            ToastUtils.showShort("无法获取权限");
            mCallbackContext.error("无法获取权限");
        }
    }

}

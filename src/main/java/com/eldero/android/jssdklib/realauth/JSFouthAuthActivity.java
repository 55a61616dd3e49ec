/*
 * Shows the signed-in user's authentication level on five rows and lets a level-3 user run a
 * face-comparison check to move up to level 4. onCreate reads a token from the "user_info"
 * preferences, and initUser posts it to the gateway, decrypts the reply into the user fields and
 * has initUserInfo paint the rows. Tapping row 4 checks storage and camera permissions and then
 * starts CloudWalk. Its outcome comes back as a local broadcast on "action.broadcast.live", and on
 * a pass requestLevel asks the server to set level 4. Every exit finishes with RESULT_CANCELED and
 * a "result" extra that tells the caller what happened.
 */
package com.eldero.android.jssdklib.realauth;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.eldero.android.jssdklib.R;
import com.eldero.android.utils.AesUtil;
import com.eldero.android.utils.CloudWalk;
import com.eldero.android.utils.Constant;
import com.eldero.android.utils.CryptoUtils;
import com.eldero.android.utils.http.HttpUtils;
import com.eldero.android.utils.http.callback.RequestCallBack;
import com.eldero.android.utilslibrary.EncryptUtils;
import com.eldero.android.utilslibrary.SPUtils;
import com.eldero.android.utilslibrary.StringUtils;
import com.eldero.android.utilslibrary.ToastUtils;
import com.eldero.android.widget.JmTopBar;
import com.eldero.android.widget.statusbar.StatusBarCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSFouthAuthActivity extends FragmentActivity implements View.OnClickListener {

    private JmTopBar mTopToolBar;
    private ImageView img_user_header;
    private TextView  realstatus, reallevel, tv_level1, tv_level2, tv_level3, tv_level4, tv_level5;
    /**
     * Registered in onCreate and unregistered in onDestroy, so CloudWalk results are heard only
     * while this activity exists.
     */
    private DefaultBroadcastReceiver receiver;
    /**
     * Stays "2" when no token is stored, because initUser is then never called; with that value a
     * tap on row 4 only shows the "real-name first" toast.
     */
    private String authLevel = "2";
    private String realName;
    private String cardId;
    private String uuid;
    public ProgressDialog pDialog;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.js_fourth_auth);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
        mTopToolBar = findViewById(R.id.top_toolbar);
        img_user_header = findViewById(R.id.img_user_header);
        realstatus = findViewById(R.id.realstatus);
        reallevel = findViewById(R.id.reallevel);
        tv_level1 = findViewById(R.id.tv_level1);
        tv_level2 = findViewById(R.id.tv_level2);
        tv_level3 = findViewById(R.id.tv_level3);
        tv_level4 = findViewById(R.id.tv_level4);
        tv_level5 = findViewById(R.id.tv_level5);
        mTopToolBar.setOnLeftClickListener(this::onBackPressed);
        tv_level1.setOnClickListener(this);
        tv_level2.setOnClickListener(this);
        tv_level3.setOnClickListener(this);
        tv_level4.setOnClickListener(this);
        tv_level5.setOnClickListener(this);

        // 创建BroadcastReceiver
        receiver = new DefaultBroadcastReceiver();

        // 创建IntentFilter
        IntentFilter intentFilter = new IntentFilter("action.broadcast.live");
        // Must be registered before startCloud can run, otherwise the face-comparison result
        // broadcast would be missed.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("请稍等");

        SPUtils sp_user = SPUtils.init("user_info");

        String userinfo = sp_user.getString("userinfo", "");
        String token = "";
        // With no stored user info nothing is fetched, and the rows keep whatever the layout
        // defines.
        if (userinfo != null && !"".equals(userinfo)) {
            try {
                JSONObject userjson = new JSONObject(userinfo);
                token = userjson.optString("token", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Also runs with an empty token when the stored JSON fails to parse; initUser then
            // does nothing.
            initUser(token);
        }

    }
    /**
     * 登录后再获取用户信息
     */
    private void initUser(String token) {
        if (!StringUtils.isEmpty(token)) {
            pDialog.show();
            // A 14-digit local timestamp; the same string is sent as "time" and hashed into
            // "sign", so both must come from this one value.
            String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
            // The sign is the MD5 of appmark + app word + time, concatenated in that order, which
            // the gateway can recompute from the form fields.
            String sign = EncryptUtils.encryptMD5ToString(Constant.NEW_APPMARK + Constant.NEW_APPWORD + time);
            Map<String, String> param=new HashMap<>();
            param.put("token",token);
            // Produces a JSON body of the form {"token":"..."} in the "params" form field.
            String params= JSON.toJSONString(param);
            HttpUtils.post("https://www.gov-portal.example/jsjis/gateway/interface.do")
                    .upForms("appmark", Constant.NEW_APPMARK)
                    .upForms("time", time)
                    .upForms("sign", sign)
                    .upForms("servicename", "findUserByToken")
                    .upForms("params", params)
                    .execute(new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject object = new JSONObject(response);
                                String retcode = object.optString("retcode", "");
                                // Only "000000" counts as success; any other code goes to onFail,
                                // which closes the activity.
                                if (retcode.equals("000000")) {
                                    String ciphertext = object.optString("data", "");
                                    // The "data" field is ciphertext, decrypted with the app word
                                    // as key before it is parsed as JSON.
                                    String plaintext = CryptoUtils.decrypt(Constant.NEW_APPWORD, ciphertext);
                                    JSONObject jsonObject = new JSONObject(plaintext);
                                    realName = jsonObject.optString("name", "");
                                    cardId = jsonObject.optString("cardid", "");
                                    uuid = jsonObject.optString("uuid", "");
                                    // Overwrites the default level; if the server sends no
                                    // "authlevel", initUserInfo leaves the rows untouched.
                                    authLevel = jsonObject.optString("authlevel", "");
                                    phone = jsonObject.optString("mobile", "");
                                    pDialog.dismiss();
                                    initUserInfo();
                                } else {
                                    onFail(-1, object.optString("msg", ""));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any parse or decryption failure goes through the same onFail
                                // path: a toast, then the activity closes.
                                onFail(-1, e.toString());
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String msg) {
                            pDialog.dismiss();
                            ToastUtils.showShort("获取用户等级失败");
                            finish();
                        }
                    });
        }
    }

    public void initUserInfo() {
        // Only the values "2" to "5" change the screen; any other value leaves the layout as it
        // is.
        if (!StringUtils.isEmpty(authLevel)) {
            img_user_header.setBackground(getResources().getDrawable(R.drawable.user_login));
            // In each branch, rows up to the user's level read "authenticated" on the plain shape,
            // and rows above it read "go authenticate" on the selected shape and stay clickable.
            if ("2".equals(authLevel)) {
                reallevel.setText("认证等级:二级");
                realstatus.setText("手机认证用户");
                tv_level1.setText("已认证");
                tv_level2.setText("已认证");
                tv_level3.setText("前往认证");
                tv_level4.setText("前往认证");
                tv_level5.setText("前往认证");
                tv_level1.setBackgroundResource(R.drawable.js_fouth_auth_shape);
                tv_level2.setBackgroundResource(R.drawable.js_fouth_auth_shape);
                tv_level3.setBackgroundResource(R.drawable.js_fouth_auth_shape_selected);
                tv_level4.setBackgroundResource(R.drawable.js_fouth_auth_shape_selected);
                tv_level5.setBackgroundResource(R.drawable.js_fouth_auth_shape_selected);
                // Only rows 3 to 5 are enabled or disabled here; rows 1 and 2 keep their layout
                // state.
                tv_level3.setEnabled(true);
                tv_level4.setEnabled(true);
                tv_level5.setEnabled(true);

            } else if ("3".equals(authLevel)) {
                reallevel.setText("认证等级:三级");
                realstatus.setText("实名认证用户");
                tv_level1.setText("已认证");
                tv_level2.setText("已认证");
                tv_level3.setText("已认证");
                tv_level4.setText("前往认证");
                tv_level5.setText("前往认证");
                tv_level1.setBackgroundResource(R.drawable.js_fouth_auth_shape);
                tv_level2.setBackgroundResource(R.drawable.js_fouth_auth_shape);
                tv_level3.setBackgroundResource(R.drawable.js_fouth_auth_shape);
                tv_level4.setBackgroundResource(R.drawable.js_fouth_auth_shape_selected);
                tv_level5.setBackgroundResource(R.drawable.js_fouth_auth_shape_selected);
                tv_level3.setEnabled(false);
                tv_level4.setEnabled(true);
                tv_level5.setEnabled(true);
            } else if ("4".equals(authLevel)) {
                reallevel.setText("认证等级:四级");
                realstatus.setText("实人认证用户");
                tv_level1.setText("已认证");
                tv_level2.setText("已认证");
                tv_level3.setText("已认证");
                tv_level4.setText("已认证");
                tv_level5.setText("前往认证");
                tv_level1.setBackgroundResource(R.drawable.js_fouth_auth_shape);
                tv_level2.setBackgroundResource(R.drawable.js_fouth_auth_shape);
                tv_level3.setBackgroundResource(R.drawable.js_fouth_auth_shape);
                tv_level4.setBackgroundResource(R.drawable.js_fouth_auth_shape);
                tv_level5.setBackgroundResource(R.drawable.js_fouth_auth_shape_selected);
                tv_level3.setEnabled(false);
                tv_level4.setEnabled(false);
                tv_level5.setEnabled(true);
            } else if ("5".equals(authLevel)) {
                reallevel.setText("认证等级:五级");
                realstatus.setText("实证认证用户");
                tv_level1.setText("已认证");
                tv_level2.setText("已认证");
                tv_level3.setText("已认证");
                tv_level4.setText("已认证");
                tv_level5.setText("已认证");
                tv_level1.setBackgroundResource(R.drawable.js_fouth_auth_shape);
                tv_level2.setBackgroundResource(R.drawable.js_fouth_auth_shape);
                tv_level3.setBackgroundResource(R.drawable.js_fouth_auth_shape);
                tv_level4.setBackgroundResource(R.drawable.js_fouth_auth_shape);
                tv_level5.setBackgroundResource(R.drawable.js_fouth_auth_shape);
                tv_level3.setEnabled(false);
                tv_level4.setEnabled(false);
                tv_level5.setEnabled(false);
            }
        }

    }

    /**
     * Only row 4 can start a flow, and only at level "3" with both name and card id present; rows
     * 3 and 5 just show a toast, and other levels give no response on row 4.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_level3) {
            ToastUtils.showShort("暂不支持该功能");
        } else if (id == R.id.tv_level4) {
            if ("2".equals(authLevel)) {
                ToastUtils.showShort("请先进行实名用户认证！");
            } else if ("3".equals(authLevel)) {
                if (StringUtils.isEmpty(realName) || StringUtils.isEmpty(cardId)) {
                    ToastUtils.showShort("请完善信息");
                } else {
                    getRealAuth();
                }
            }
        } else if (id == R.id.tv_level5) {
            ToastUtils.showShort("持续更新中");
        }
    }

    /**
     * Collects the storage and camera permissions not yet granted; a null list means both are
     * held, and the face check starts at once.
     */
    public void getRealAuth() {
        List<String> permissionList = null;
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList = new ArrayList<>();
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (permissionList == null) {
                permissionList = new ArrayList<>();
            }
            permissionList.add(Manifest.permission.CAMERA);
        }

        if (permissionList == null) {
            startCloud();
        } else {
            String[] permissionGroup = new String[permissionList.size()];
            permissionList.toArray(permissionGroup);
            // Request code 0 is the value onRequestPermissionsResult checks before it calls
            // startCloud.
            requestPermissions(permissionGroup, 0);
        }

    }

    private void startCloud() {
        // The trailing "auth" tag is echoed back as "faceCompareTipMsg", which is how the receiver
        // recognises this flow's result.
        CloudWalk.getInstance().setRealAuth(this, realName, cardId, phone, "auth");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            // Clearing the field keeps a second onDestroy call from unregistering again.
            receiver = null;
        }
    }

    private class DefaultBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String msg = intent.getStringExtra("faceCompareTipMsg");
            // Broadcasts with any other tag are ignored.
            if (msg.equals("auth")) {
                int isFaceComparePass = intent.getIntExtra("isFaceComparePass", 0);
                // Only the value 10 is treated as a pass; the default 0 and every other value show
                // the failure toast.
                if (isFaceComparePass == 10) {
                    ToastUtils.showShort("认证成功");
                    requestLevel();
                } else {
                    ToastUtils.showShort("认证失败");
                }
            }
        }
    }

    private void requestLevel() {
        pDialog.show();
        // Sends the uuid from findUserByToken as "jisuuid"; the requested level is always 4.
        HttpUtils.post("https://www.gov-portal.example/jmportal/interfaces/changeAuthLevel.do?jisuuid="+uuid+"&authlevel=4")
                .execute(new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        pDialog.dismiss();
                        try {
                            String decrypt = AesUtil.decrypt(response, "YOUR_AES_KEY_16B");
                            // A null or empty decryption, or text containing "errorCode", is a
                            // failure reply and finishes with "false".
                            if (decrypt != null && !"".equals(decrypt) && !decrypt.contains("errorCode")) {
                                JSONObject jsobj = new JSONObject(decrypt);
                                // "isSuccess" is compared as a string; if the key is missing,
                                // getString throws and the catch routes to onFail.
                                if ("true".equals(jsobj.getString("isSuccess"))) {
                                    Intent intent = new Intent();
                                    intent.putExtra("result", "true");
                                    // Every exit uses RESULT_CANCELED, so the caller tells
                                    // outcomes apart only by the "result" extra: "true", "false"
                                    // or "cancel".
                                    setResult(RESULT_CANCELED, intent);
                                    finish();
                                } else {
                                    Intent intent = new Intent();
                                    intent.putExtra("result", "false");
                                    setResult(RESULT_CANCELED, intent);
                                    finish();
                                }
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("result", "false");
                                setResult(RESULT_CANCELED, intent);
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onFail(-1, e.toString());
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        pDialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("result", "false");
                        setResult(RESULT_CANCELED, intent);
                        finish();
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 0) {
            // Starts as false for an empty array, as from an interrupted request, and then needs
            // every entry granted; for example, [GRANTED, DENIED] gives false.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                startCloud();
            } else {
                Toast.makeText(this, "权限检测失败，请检查应用权限设置", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back press and the top-bar left button both end here with "cancel", so the caller always
        // receives a result intent.
        Intent intent = new Intent();
        intent.putExtra("result", "cancel");
        setResult(RESULT_CANCELED, intent);
        finish();
    }
}

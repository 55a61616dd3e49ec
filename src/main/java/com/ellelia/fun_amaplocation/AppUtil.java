package com.ellelia.fun_amaplocation;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public class AppUtil {

    /** The phones' own auto-start managers, by brand. */
    private static final String[][] AUTO_START = {
            {"huawei", "com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
            {"honor", "com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
            {"xiaomi", "com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
            {"oppo", "com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
            {"vivo", "com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"},
            {"meizu", "com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity"},
            {"samsung", "com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"},
    };

    /**
     * Opens the phone's battery settings for the app (Xiaomi's power keeper, else the app's
     * details) and answers the callback: code 0 when a screen opened, 3 when none could.
     */
    public static void SetPowerkeeper(String packageName, Context context, UniJSCallback callback) {
        Intent keeper = new Intent("miui.intent.action.HIDDEN_APPS_CONFIG_ACTIVITY")
                .putExtra("package_name", packageName).putExtra("package_label", context.getApplicationInfo().loadLabel(context.getPackageManager()));
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        JSONObject data = new JSONObject();
        data.put("brand", Build.BRAND);
        // || stops at the first screen that opens. msg is "ok" even when code is 3.
        data.put("code", start(context, keeper) || start(context, details) ? 0 : 3);
        data.put("msg", "ok");
        callback.invoke(data);
    }

    /** Opens the auto-start settings where the phone has them, else the app's details. */
    public static void startToAutoStartSetting(Activity activity) {
        for (String[] manager : AUTO_START) {
            // A brand whose screen is missing falls through to the rows below it, then to the
            // app's details.
            if (manager[0].equalsIgnoreCase(Build.MANUFACTURER)
                    && start(activity, new Intent().setComponent(new ComponentName(manager[1], manager[2])))) {
                return;
            }
        }
        // The result is ignored here, so when no screen opens, nothing is reported.
        start(activity, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName())));
    }

    private static boolean start(Context context, Intent intent) {
        try {
            // Starting an activity from a context that is not an activity needs a new task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Checked first, so a missing screen gives false instead of an
            // ActivityNotFoundException.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                return false;
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

/*
 * Shows native dialogs for pages running in Cordova: alerts, confirms, text prompts, bottom action
 * sheets, a preloader and toasts. execute first checks Constant.GOT_NOTIFICATION_PLUGIN, then
 * dispatches on the action name; handlers read arguments by position with optString and
 * optJSONArray, which give an empty string or null instead of throwing. Dialog handlers return at
 * once and answer the callback later from a button or item listener, as a JSON string with a
 * buttonIndex field, prompt adding a value field. The preloader is the one piece of shared state:
 * showPreloader stores it in mTipDialog and hidePreloader dismisses it.
 */
package com.eldero.android.jssdklib.notification;

import com.eldero.android.utils.Constant;
import com.eldero.android.utilslibrary.ToastUtils;
import com.eldero.android.widget.dialog.JmBottomSheetDialog;
import com.eldero.android.widget.dialog.JmDialog;
import com.eldero.android.widget.dialog.JmTipDialog;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationPlugin extends CordovaPlugin {

    /**
     * Only the latest preloader is kept; showPreloader dismisses an earlier one first.
     */
    private JmTipDialog mTipDialog;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // While the plugin is switched off, every action is answered with an error.
        if (!Constant.GOT_NOTIFICATION_PLUGIN) {
            ToastUtils.showShort("页面控件组件未被开启");
            callbackContext.error("页面控件组件未被开启");
            return true;
        }
        // Every recognised action returns true even when its answer comes later from a listener;
        // false for anything else lets Cordova report an unknown action.
        if ("alert".equals(action)) {
            alert(args, callbackContext);
            return true;
        } else if ("confirm".equals(action)) {
            confirm(args, callbackContext);
            return true;
        } else if ("prompt".equals(action)) {
            prompt(args, callbackContext);
            return true;
        } else if ("actionSheet".equals(action)) {
            actionSheet(args, callbackContext);
            return true;
        } else if ("showPreloader".equals(action)) {
            showPreloader(args, callbackContext);
            return true;
        } else if ("hidePreloader".equals(action)) {
            // If no preloader was ever shown, the callback is not answered. The field is not
            // cleared after dismiss, so a later hidePreloader calls dismiss on the same dialog
            // again and still answers "success".
            if (mTipDialog != null) {
                mTipDialog.dismiss();
                callbackContext.success("success");
            }
            return true;
        } else if ("toast".equals(action)) {
            // A missing argument gives an empty string from optString, which is shown as it is.
            String msg = args.optString(0);
            ToastUtils.showShort(msg);
            // Success is answered as soon as the toast is requested, not when it disappears.
            callbackContext.success("success");
            return true;
        }
        return false;
    }

    /**
     * Arguments by position: 0 title, 1 message, 2 label of the single button. The which value the
     * dialog passes to the listener is sent back as buttonIndex.
     */
    private void alert(JSONArray args, CallbackContext callbackContext) {
        String title = args.optString(0);
        String msg = args.optString(1);
        String buttonName = args.optString(2);
        JmDialog jmDialog = new JmDialog.Builder(cordova.getActivity())
            .setTitle(title)
            .setMessage(msg)
            .setPositiveButton(buttonName, (which, tag, message) -> {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("buttonIndex", which);
                    callbackContext.success(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            })
            .create();
        jmDialog.show();
    }

    private void confirm(JSONArray args, CallbackContext callbackContext) {
        String title = args.optString(0);
        String msg = args.optString(1);
        // Argument 2 must be a JSON array of labels. The first label becomes the positive button
        // and the second the negative one. Extra labels are ignored; without labels the call is
        // answered with an error.
        JSONArray jsonArray = args.optJSONArray(2);
        String[] buttonName = null;
        // An empty array is treated like a missing one and buttonName stays null. For example
        // ["确定","取消","更多"] fills a three-slot array, of which only the first two labels are used.
        if (jsonArray != null && jsonArray.length() > 0) {
            buttonName = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                buttonName[i] = jsonArray.optString(i);
            }
        }
        // Both listeners build the same reply; the pressed button is told apart only by the which
        // value the dialog passes in.
        if (buttonName != null && buttonName.length >= 2) {
            JmDialog jmDialog = new JmDialog.Builder(cordova.getActivity())
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton(buttonName[0], (which, tag, message) -> {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("buttonIndex", which);
                            callbackContext.success(jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    })
                    .setNegativeButton(buttonName[1], (which, tag, message) -> {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("buttonIndex", which);
                            callbackContext.success(jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    })
                    .create();
            jmDialog.show();
        } else if (buttonName != null && buttonName.length == 1) {
            // A single label gives one positive button, the same dialog as alert.
            JmDialog jmDialog = new JmDialog.Builder(cordova.getActivity())
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton(buttonName[0], (which, tag, message) -> {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("buttonIndex", which);
                            callbackContext.success(jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    })
                    .create();
            jmDialog.show();
        } else {
            callbackContext.error("缺少按钮名称");
        }
    }

    /**
     * Arguments follow confirm's rules: 0 title, 1 message, 2 a JSON array of labels, the first
     * for the positive button, the second for the negative, any further ones unused, and no labels
     * answers error "缺少按钮名称".
     */
    private void prompt(JSONArray args, CallbackContext callbackContext) {
        String title = args.optString(0);
        String msg = args.optString(1);
        JSONArray jsonArray = args.optJSONArray(2);
        String[] buttonName = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            buttonName = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                buttonName[i] = jsonArray.optString(i);
            }
        }
        if (buttonName != null && buttonName.length >= 2) {
            // setEditText adds an input field; each listener returns its message argument as value
            // next to buttonIndex, so a negative press reports it too.
            JmDialog jmDialog = new JmDialog.Builder(cordova.getActivity())
                    .setTitle(title)
                    .setMessage(msg)
                    .setEditText()
                    .setPositiveButton(buttonName[0], (which, tag, message) -> {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("buttonIndex", which);
                            jsonObject.put("value", message);
                            callbackContext.success(jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    })
                    .setNegativeButton(buttonName[1], (which, tag, message) -> {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("buttonIndex", which);
                            jsonObject.put("value", message);
                            callbackContext.success(jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    })
                    .create();
            jmDialog.show();
        } else if (buttonName != null && buttonName.length == 1) {
            // With one label only the positive button exists, still with the input field.
            JmDialog jmDialog = new JmDialog.Builder(cordova.getActivity())
                    .setTitle(title)
                    .setMessage(msg)
                    .setEditText()
                    .setPositiveButton(buttonName[0], (which, tag, message) -> {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("buttonIndex", which);
                            jsonObject.put("value", message);
                            callbackContext.success(jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    })
                    .create();
            jmDialog.show();
        } else {
            callbackContext.error("缺少按钮名称");
        }
    }

    /**
     * Argument 0 is the sheet title and argument 2 the JSON array of item labels; each label
     * becomes one item, in array order.
     */
    private void actionSheet(JSONArray args, CallbackContext callbackContext) {
        String title = args.optString(0);
        args.optString(1);
        JSONArray jsonArray = args.optJSONArray(2);
        String[] buttonName = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            buttonName = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                buttonName[i] = jsonArray.optString(i);
            }
        }
        JmBottomSheetDialog jmDialog = new JmBottomSheetDialog.Builder(cordova.getActivity())
                .setTitle(title)
                .addItems(buttonName)
                .setItemClickListener((tag, index) -> {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("buttonIndex", index);
                        callbackContext.success(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                })
                .create();
        jmDialog.show();
    }

    private void showPreloader(JSONArray args, CallbackContext callbackContext) {
        // Argument 0 is the tip text shown in the preloader.
        String tipword = args.optString(0);
        // Dismissing the earlier dialog before replacing the field keeps hidePreloader able to
        // reach what is on screen; otherwise the old dialog would stay visible with no reference
        // left to it.
        if (mTipDialog != null) {
            mTipDialog.dismiss();
        }
        mTipDialog = new JmTipDialog.Builder(cordova.getActivity())
                .setIconType(1)
                .setTipWord(tipword)
                .create();
        mTipDialog.show();
        // Success is answered right after showing, so JavaScript does not wait for the preloader
        // to close.
        callbackContext.success("success");
    }
}

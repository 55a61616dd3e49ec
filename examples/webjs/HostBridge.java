package webjs;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.soltedor.mystat.webjs.JSsdkConfig;
import com.soltedor.mystat.webjs.WebJSUtils;
import com.soltedor.mystat.webjs.WebJsBase;

import org.json.JSONObject;

/**
 * A host app's JS bridge (./run examples/webjs.calls): it registers itself in the page's WebView,
 * loads app-demo's white domains and answers a few hooks. OtherView is the same host with a web
 * view that is not android.webkit.WebView.
 */
public class HostBridge extends WebJsBase {

    /**
     * Bridge for an android.webkit.WebView.
     */
    public HostBridge(Context context, WebView webView) {
        super(context, webView);
    }

    /**
     * Bridge for any other view object, named by its class name.
     */
    public HostBridge(Context context, Object view, String viewClass) {
        super(context, view, viewClass);
    }

    public static void run(Activity activity, WebView webView) {
        WebJSUtils.registerJsBridge(webView, new HostBridge(activity, webView));
        // The null argument and the key/value callback go straight to loadWhiteDomains. Each
        // result prints on its own line.
        WebJSUtils.loadWhiteDomains("app-demo", null, (key, value) -> System.out.println("* example: white domains " + key + "," + value));
    }

    @Override
    public void getSystemInfoImpl(String params) {
        try {
            // Answers through callBack, with no key taken from params.
            callBack(new JSONObject().put("platform", "android").put("sdk", Build.VERSION.SDK_INT).put("model", Build.MODEL));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getUserInfoImpl(String params) {
        try {
            // Unlike the other hooks, this one answers through the callback key read from params.
            appCallBack(getCallBackKey(params), new JSONObject().put("userId", "u-1001").put("nickName", "张三"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getUserTokenImpl(String params) {
        try {
            callBack(new JSONObject().put("token", "t-verified"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void jsbcJSSDKCanIUseImpl(String params) {
        try {
            // A missing "api" gives "". Params that are not JSON throw here, so no answer is sent.
            String api = new JSONObject(params).optString("api");
            callBack(new JSONObject().put("api", api).put("canIUse", JSsdkConfig.isApiAvailable(api)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A web view of another engine: it runs posted tasks on the main thread and shows what it loads. */
    public static class OtherView {

        public static void run(Activity activity, WebView webView) {
            WebJSUtils.registerJsBridge(webView, new HostBridge(activity, new OtherView(), OtherView.class.getName()));
        }

        /**
         * Returns Handler.post's result, which is false when the main looper is quitting.
         */
        public boolean post(Runnable task) {
            return new Handler(Looper.getMainLooper()).post(task);
        }

        public void loadUrl(String url) {
            // Prints the URL instead of loading it.
            System.out.println("< other-view " + url);
        }
    }
}

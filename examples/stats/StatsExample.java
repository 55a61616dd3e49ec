package stats;

import android.app.Activity;

import com.soltedor.mystat.JStatServiceCore;
import com.soltedor.mystat.StatConst;
import com.soltedor.mystat.model.JSBCStatisticActivityShareModel;
import com.soltedor.mystat.model.JSBCStatisticTabSwitchModel;
import com.soltedor.mystat.model.JSBCStatisticUserModel;
import com.soltedor.mystat.model.UserBehaviorBaseBean;
import com.soltedor.mystat.model.JSBCUserBehavior;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A host app's use of the statistics SDK, run by `./run examples/stats.calls`: it starts the SDK
 * against the collection server (stubs/server/stat-apps.json holds app-demo's settings), then
 * reports its user and a few behaviours once the SDK is ready.
 */
public class StatsExample {

    /**
     * Every report is made inside the init callback, so none is sent before the SDK reports init
     * completed.
     */
    public static void run(Activity activity) throws Exception {
        StatConst.isDebug(true);
        // Both values are 16 characters long and are set before init.
        JStatServiceCore.setEncryptionKeys("demo-aes-key-16b", "demo-aes-iv-16by");
        // The callback has to return a value, so it ends with return null.
        JStatServiceCore.init(activity, "app-demo", "demo-sign-secret", "site01", code -> {
            System.out.println("* example: init completed with " + code);
            JSBCStatisticUserModel user = new JSBCStatisticUserModel();
            user.uid = "u-1001";
            user.userName = "张三";
            user.userGender = "男";
            // The user is uploaded before the behaviours that carry the same uid.
            JStatServiceCore.uploadUserInfo(activity, user);

            // a score behaviour of app-demo: sent at once
            JSBCStatisticActivityShareModel share = new JSBCStatisticActivityShareModel();
            share.isLogin = true;
            share.loginUserId = "u-1001";
            share.sharePlatform = "wx";
            JStatServiceCore.reportBehaviorDefault(activity, share);

            // another: queued for the next batch
            JSBCStatisticTabSwitchModel tab = new JSBCStatisticTabSwitchModel();
            tab.tabLvl = 1;
            tab.curTab = "首页";
            tab.toTab = "视频";
            JStatServiceCore.reportBehaviorDefault(activity, tab);

            // a web page's behaviour, with the page's own payload
            UserBehaviorBaseBean web = new UserBehaviorBaseBean();
            web.userBehavior = JSBCUserBehavior.OpenH5;
            try {
                // JSONObject.put throws the checked JSONException, so the report is wrapped in
                // try.
                JStatServiceCore.reportWebBehavior(activity, web, new JSONObject().put("dub", 26).put("pageName", "活动页"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // an article share event (behaviour 11), whose read time is written when the app comes back
            Map<String, Object> article = new HashMap<>();
            article.put("globalId", "a-20261212-001");
            article.put("userBehavior", "11");
            article.put("articleType", 1);
            article.put("articleLength", 3200);
            article.put("sharePlatform", "pyq");
            JStatServiceCore.reportArticleEvent(activity, "t-verified", article);
            return null;
        });
    }
}

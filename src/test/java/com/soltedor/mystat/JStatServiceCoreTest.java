package com.soltedor.mystat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.soltedor.mystat.model.JSBCStatisticActivityShareModel;
import com.soltedor.mystat.model.JSBCStatisticTabSwitchModel;
import com.soltedor.mystat.model.JSBCStatisticUserModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import host.Run;
import host.StubServer;

/** The SDK as a host app calls it, against the stub collection server (app-demo, collectInterval 3 s). */
@RunWith(RobolectricTestRunner.class)
public class JStatServiceCoreTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> completions = new ArrayList<>();

    /** A new process: the SDK's statics as they start. */
    @Before
    public void newProcess() throws Exception {
        Run.stub();
        StatAntiTheftUtils.appId = null;
        JStatServiceCore.statDb = null;
        JStatServiceCore.lastBehaviorTime = 0;
        JStatServiceCore.setEncryptionKeys(null, null);
        StubServer.stored.clear();
    }

    private void init() {
        JStatServiceCore.init(app, "app-demo", "demo-sign-secret", "site01", code -> {
            completions.add(code);
            return null;
        });
    }

    /** The records stored from an endpoint whose payload "d" has a field of this value. */
    private static List<JSONObject> stored(String endpoint, String field, Object value) {
        synchronized (StubServer.stored) {
            return StubServer.stored.stream().filter(line -> line.startsWith(endpoint + " "))
                    .map(line -> JSON.parseObject(line.substring(endpoint.length() + 1)))
                    .filter(record -> record.get("d") instanceof JSONObject && value.equals(record.getJSONObject("d").get(field)))
                    .collect(Collectors.toList());
        }
    }

    @Test
    public void initLoadsTheConfigOnceAndReportsTheInstalledCompetitors() throws Exception {
        JStatServiceCore.init(app, "", "demo-sign-secret", "site01", code -> {
            completions.add(code);
            return null;
        });
        Run.run(1000);
        assertTrue(completions.isEmpty());
        init();
        Run.run(1500);
        init();
        Run.run(1000);
        assertEquals(List.of(200), completions);
        String competitors = StubServer.stored.stream().filter(line -> line.startsWith("2.gif ")).findFirst().orElseThrow();
        assertTrue(competitors, competitors.contains("{\"dgi\":\"c-news\",\"dii\":0}"));
    }

    @Test
    public void aScoreBehaviourGoesAtOnceWithTheStoredLocationAndOthersWithTheBatch() throws Exception {
        StatConst.saveData(app, StatConst.LOCAL_LAT, "32.06");
        StatConst.saveData(app, StatConst.LOCAL_LON, "118.79");
        JStatServiceCore.setEncryptionKeys("demo-aes-key-16b", "demo-aes-iv-16by");
        init();
        Run.run(1500);
        JSBCStatisticActivityShareModel share = new JSBCStatisticActivityShareModel();
        share.sharePlatform = "wx";
        JStatServiceCore.reportBehaviorDefault(app, share);
        JSBCStatisticTabSwitchModel tab = new JSBCStatisticTabSwitchModel();
        tab.toTab = "视频";
        JStatServiceCore.reportBehaviorDefault(app, tab);
        Run.run(1000);
        assertFalse(stored("11.gif", "dub", 115).isEmpty());
        JSONObject shared = stored("11.gif", "dub", 166).get(0);
        assertEquals("wx", shared.getJSONObject("d").getString("dsp"));
        assertEquals(118.79, shared.getJSONObject("dd").getDoubleValue("dlo"), 0.001);
        assertEquals(32.06, shared.getJSONObject("dd").getDoubleValue("dla"), 0.001);
        assertTrue(stored("11.gif", "dub", 105).isEmpty());
        Run.run(3000);
        assertEquals("视频", stored("11.gif", "dub", 105).get(0).getJSONObject("d").getString("dtta"));
    }

    @Test
    public void theBatchWaitsForTheKeysAndSendsAnOlderSessionsRecordsTo12() throws Exception {
        init();
        Run.run(1500);
        JSBCStatisticTabSwitchModel tab = new JSBCStatisticTabSwitchModel();
        tab.toTab = "视频";
        JStatServiceCore.reportBehaviorDefault(app, tab);
        Run.run(3500);
        assertTrue(StubServer.stored.stream().noneMatch(line -> line.startsWith("11.gif") || line.startsWith("12.gif")));
        StatAntiTheftUtils.appId = null; // the next start of the app: a new session
        JStatServiceCore.setEncryptionKeys("demo-aes-key-16b", "demo-aes-iv-16by");
        init();
        Run.run(4500);
        assertEquals(1, stored("12.gif", "dub", 105).size());
        assertTrue(stored("11.gif", "dub", 105).isEmpty());
    }

    @Test
    public void anArticleEventWithinASecondIsDroppedAndBehaviour11GetsItsReadTimeOnReturn() throws Exception {
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        JStatServiceCore.setEncryptionKeys("demo-aes-key-16b", "demo-aes-iv-16by");
        init();
        Run.run(1500);
        Map<String, Object> article = new HashMap<>();
        article.put("globalId", "a-1");
        article.put("userBehavior", "11");
        JStatServiceCore.reportArticleEvent(app, "t-verified", article);
        article.put("globalId", "a-2");
        JStatServiceCore.reportArticleEvent(app, "t-verified", article);
        page.pause();
        Run.run(2100);
        page.resume();
        Run.run(3500);
        assertEquals(2, stored("11.gif", "dgi", "a-1").get(0).getJSONObject("d").getIntValue("dbd"));
        assertTrue(stored("11.gif", "dgi", "a-2").isEmpty());
    }

    @Test
    public void userInfoGoesSignedTo3Gif() throws Exception {
        init();
        Run.run(1500);
        JSBCStatisticUserModel user = new JSBCStatisticUserModel();
        user.uid = "u-1001";
        user.userName = "张三";
        user.userGender = "男";
        JStatServiceCore.uploadUserInfo(app, user);
        JSONObject sent = JSON.parseObject(StubServer.stored.stream().filter(line -> line.startsWith("3.gif "))
                .findFirst().orElseThrow().substring(6));
        assertEquals("张三", sent.getString("un"));
        assertEquals("男", sent.getString("ugd"));
        assertEquals("u-1001", sent.getString("du"));
    }
}

package com.soltedor.mystat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.Activity;
import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.soltedor.mystat.model.JSBCStatisticActivityShareModel;
import com.soltedor.mystat.model.JSBCStatisticTabSwitchModel;
import com.soltedor.mystat.model.JSBCStatisticUserLogoffModel;
import com.soltedor.mystat.model.JSBCStatisticUserModel;
import com.soltedor.mystat.model.UserBehaviorBaseBean;
import com.soltedor.mystat.threadpool.ThreadPoolProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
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
        // Every completion code is recorded; a successful config load gives 200.
        JStatServiceCore.init(app, "app-demo", "demo-sign-secret", "site01", code -> {
            completions.add(code);
            return null;
        });
    }

    /** The records stored from an endpoint whose payload "d" has a field of this value. */
    private static List<JSONObject> stored(String endpoint, String field, Object value) {
        // The list is locked while streamed, against records stored at the same time.
        synchronized (StubServer.stored) {
            // Lines are an endpoint name and JSON, so "11.gif {...}" is cut after "11.gif" and the
            // space.
            return StubServer.stored.stream().filter(line -> line.startsWith(endpoint + " "))
                    .map(line -> JSON.parseObject(line.substring(endpoint.length() + 1)))
                    .filter(record -> record.get("d") instanceof JSONObject && value.equals(record.getJSONObject("d").get(field)))
                    .collect(Collectors.toList());
        }
    }

    @Test
    public void initLoadsTheConfigOnceAndReportsTheInstalledCompetitors() throws Exception {
        // An empty app id loads nothing and calls no completion.
        JStatServiceCore.init(app, "", "demo-sign-secret", "site01", code -> {
            completions.add(code);
            return null;
        });
        Run.run(1000);
        assertTrue(completions.isEmpty());
        init();
        Run.run(1500);
        // A second init does not load the config again, so only one 200 is recorded.
        init();
        Run.run(1000);
        assertEquals(List.of(200), completions);
        // 2.gif lists installed competitor apps, and the c-news entry carries dii 0.
        String competitors = StubServer.stored.stream().filter(line -> line.startsWith("2.gif ")).findFirst().orElseThrow();
        assertTrue(competitors, competitors.contains("{\"dgi\":\"c-news\",\"dii\":0}"));
    }

    @Test
    public void aScoreBehaviourGoesAtOnceWithTheStoredLocationAndOthersWithTheBatch() throws Exception {
        // The stored location travels as dla and dlo on records sent at once.
        StatConst.saveData(app, StatConst.LOCAL_LAT, "32.06");
        StatConst.saveData(app, StatConst.LOCAL_LON, "118.79");
        JStatServiceCore.setEncryptionKeys("demo-aes-key-16b", "demo-aes-iv-16by");
        init();
        Run.run(1500);
        JSBCStatisticActivityShareModel share = new JSBCStatisticActivityShareModel();
        share.sharePlatform = "wx";
        JStatServiceCore.reportBehaviorDefault(app, share);
        JStatServiceCore.reportBehaviorDefault(app, new JSBCStatisticUserLogoffModel());
        JSBCStatisticTabSwitchModel tab = new JSBCStatisticTabSwitchModel();
        tab.toTab = "视频 精选";
        JStatServiceCore.reportBehaviorDefault(app, tab);
        JStatServiceCore.reportWebBehavior(app, new UserBehaviorBaseBean(),
                new org.json.JSONObject().put("dub", 26).put("pageName", "活动页"));
        Run.run(1000);
        // The records with dub 115, 119 and the share's 166 are sent within a second. The tab
        // switch (105) and the web behaviour (26) wait for the 3 s batch.
        assertFalse(stored("11.gif", "dub", 115).isEmpty());
        assertFalse(stored("11.gif", "dub", 119).isEmpty());
        JSONObject shared = stored("11.gif", "dub", 166).get(0);
        assertEquals("wx", shared.getJSONObject("d").getString("dsp"));
        assertEquals(118.79, shared.getJSONObject("dd").getDoubleValue("dlo"), 0.001);
        assertEquals(32.06, shared.getJSONObject("dd").getDoubleValue("dla"), 0.001);
        assertTrue(stored("11.gif", "dub", 105).isEmpty());
        Run.run(3000);
        assertEquals("视频 精选", stored("11.gif", "dub", 105).get(0).getJSONObject("d").getString("dtta"));
        assertEquals("活动页", stored("11.gif", "dub", 26).get(0).getJSONObject("d").getString("pageName"));
    }

    @Test
    public void aBatchTheServerDidNotTakeIsSentAgain() throws Exception {
        JStatServiceCore.setEncryptionKeys("demo-aes-key-16b", "demo-aes-iv-16by");
        init();
        Run.run(1500);
        JSBCStatisticTabSwitchModel tab = new JSBCStatisticTabSwitchModel();
        tab.toTab = "视频";
        JStatServiceCore.reportBehaviorDefault(app, tab);
        // The batch falls in the offline window; the next interval sends it, and only once.
        StubServer.offline = true;
        try {
            Run.run(3000);
        } finally {
            StubServer.offline = false;
        }
        Run.run(3500);
        assertEquals(1, stored("11.gif", "dub", 105).size());
    }

    @Test
    public void aResumeAfterInitKeepsOneHeartbeatChain() throws Exception {
        JStatServiceCore.userBehaviorState.pageName = "首页";
        JStatServiceCore.setEncryptionKeys("demo-aes-key-16b", "demo-aes-iv-16by");
        init();
        Run.run(1500);
        Robolectric.buildActivity(Activity.class).setup();
        Run.run(1500);
        int sent = stored("11.gif", "dpn", "首页").size();
        // If resume after init had started a second heartbeat chain, this interval would add two
        // records, not one.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30)); // the 30 s heartbeat interval
        Run.run(1000);
        assertEquals(sent + 1, stored("11.gif", "dpn", "首页").size());
    }

    @Test
    public void aQueuedTaskWaitsForAFreeThread() throws Exception {
        // With one core and one maximum thread, the second task queues until the first is let go.
        // The 5 s limit bounds the wait.
        ThreadPoolProxy pool = new ThreadPoolProxy(1, 1);
        CountDownLatch busy = new CountDownLatch(1);
        CountDownLatch ran = new CountDownLatch(1);
        pool.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException ignored) {
            }
        });
        pool.execute(ran::countDown);
        busy.countDown();
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void theBatchWaitsForTheKeysAndSendsAnOlderSessionsRecordsTo12() throws Exception {
        init();
        Run.run(1500);
        JSBCStatisticTabSwitchModel tab = new JSBCStatisticTabSwitchModel();
        tab.toTab = "视频";
        JStatServiceCore.reportBehaviorDefault(app, tab);
        // Without keys nothing reaches 11.gif or 12.gif, and the record is held.
        Run.run(3500);
        assertTrue(StubServer.stored.stream().noneMatch(line -> line.startsWith("11.gif") || line.startsWith("12.gif")));
        StatAntiTheftUtils.appId = null; // the next start of the app: a new session
        JStatServiceCore.setEncryptionKeys("demo-aes-key-16b", "demo-aes-iv-16by");
        init();
        // With keys set, the held record from the earlier session goes to 12.gif, not 11.gif.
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
        // A second article event within a second of the first is dropped.
        JStatServiceCore.reportArticleEvent(app, "t-verified", article);
        JStatServiceCore.reportBehaviorDefault(app, new JSBCStatisticTabSwitchModel());
        // The page is paused for 2.1 s, so on resume the read time dbd of behaviour 11 is 2.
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
        // substring(6) drops "3.gif "; the user fields go as un, ugd and du.
        JSONObject sent = JSON.parseObject(StubServer.stored.stream().filter(line -> line.startsWith("3.gif "))
                .findFirst().orElseThrow().substring(6));
        assertEquals("张三", sent.getString("un"));
        assertEquals("男", sent.getString("ugd"));
        assertEquals("u-1001", sent.getString("du"));
    }
}

package com.soltedor.mystat.webjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soltedor.mystat.StatConst;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import host.Run;

/** The bridge as page JS in a WebView calls it (the host bridge of examples/webjs, app-demo's white domains). */
@RunWith(RobolectricTestRunner.class)
public class WebJsBaseTest {
    /**
     * The exact script a page gets when its domain's level lacks the API: an empty callback key
     * and code 100.
     */
    private static final String REFUSED = "appFailCallback('',{\"code\":100,\"msg\":\"权限不足\"})";
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final Run run = new Run();

    /** A new process: no white domains loaded yet. */
    @Before
    public void newProcess() throws Exception {
        // These statics outlive a test, so without this reset load() would answer as a second load
        // in the same process.
        Run.stub();
        run.out = new PrintStream(printed, true);
        WebJSUtils.loaded = false;
        WebJSUtils.domains.clear();
        WebJSUtils.domainLevels.clear();
    }

    @After
    public void checksOn() {
        // The flag is static, and left true it would let unlisted domains through in later tests.
        StatConst.isNewsPage = false;
    }

    /** What the page got from this call. */
    private String answer(String url, String call) {
        printed.reset();
        run.line("js " + url + " " + call);
        String[] lines = printed.toString(StandardCharsets.UTF_8).split("\n");
        return lines.length < 2 ? "" : lines[1].replaceFirst("^< (page|other-view) javascript:", "");
    }

    private List<String> load(String appId) throws InterruptedException {
        List<String> answers = new ArrayList<>();
        WebJSUtils.loadWhiteDomains(appId, null, (key, value) -> answers.add(key + "," + value));
        // Polls for up to about 3 seconds (300 × 10 ms); an empty list means the callback never
        // came.
        for (int i = 0; i < 300 && answers.isEmpty(); i++) {
            Thread.sleep(10);
        }
        return answers;
    }

    @Test
    public void whiteDomainsLoadOnceAndFallBackWithoutKeysOrServer() throws Exception {
        assertEquals(List.of("1,1"), load("app-demo"));
        assertEquals(Integer.valueOf(1), WebJSUtils.domainLevels.get("*.news.example"));
        // A second load in the same process answers "0,0" and leaves the loaded levels as they
        // are.
        assertEquals(List.of("0,0"), load("app-demo"));
        newProcess();
        // An app without keys still loads, with its own answer and levels.
        assertEquals(List.of("2,2"), load("app-nokeys"));
        assertEquals(Integer.valueOf(10), WebJSUtils.domainLevels.get("*.app.example"));
        newProcess();
        // Turned back on before any assertion, since StubServer.offline is static and a failing
        // assert would otherwise leave later tests offline.
        run.line("network off");
        List<String> offline = load("app-demo");
        run.line("network on");
        // With no server, the list falls back to the single *.app.example entry.
        assertEquals(List.of("null,null"), offline);
        assertEquals(List.of("*.app.example"), WebJSUtils.domains);
    }

    @Test
    public void aPageGetsTheApisOfItsDomainsLevelAndNoOthers() {
        run.line("example webjs.HostBridge");
        // Gives the white domains time to load before the first call.
        run.line("wait 1500");
        assertEquals("appCallback('u1',{\"userId\":\"u-1001\",\"nickName\":\"张三\"})",
                answer("https://a.news.example/a", "getUserInfo {\"callbackKey\":\"u1\"}"));
        // The same API set is not shared across a wildcard: m.news.example may get the token but
        // a.news.example may not.
        assertEquals(REFUSED, answer("https://a.news.example/a", "getUserToken"));
        assertEquals("appCallback('',{\"token\":\"t-verified\"})", answer("https://m.news.example/", "getUserToken"));
        assertTrue(answer("https://shop.example/", "getSystemInfo").startsWith("appCallback('',{\"platform\""));
        assertEquals(REFUSED, answer("https://shop.example/", "getUserInfo"));
        assertEquals(REFUSED, answer("https://other.org/", "getSystemInfo"));
        // The can-I-use query is answered even for a domain that is refused every real API.
        assertEquals("appCallback('',{\"api\":\"getUserInfo\",\"canIUse\":true})",
                answer("https://other.org/", "jsbcJSSDKCanIUse {\"api\":\"getUserInfo\"}"));
        // A news page lets an unlisted domain call the token API.
        StatConst.isNewsPage = true;
        assertEquals("appCallback('',{\"token\":\"t-verified\"})", answer("https://other.org/", "getUserToken"));
    }

    @Test
    public void aDomainFallsBackToItsWildcardsInTurn() throws Exception {
        assertEquals(List.of("1,1"), load("app-open"));
        run.line("example webjs.HostBridge");
        assertTrue(answer("https://any.where.org/", "getUserInfo").startsWith("appCallback("));
        // With only the app-open entries, the key is "*"; each more specific entry added below
        // wins over the one before, up to the exact host.
        WebJSUtils.resolveSelectKey("a.b.example");
        assertEquals("*", StatConst.selectKey);
        WebJSUtils.domains.add("*.example");
        WebJSUtils.resolveSelectKey("a.b.example");
        assertEquals("*.example", StatConst.selectKey);
        WebJSUtils.domains.add("*.b.example");
        WebJSUtils.resolveSelectKey("a.b.example");
        assertEquals("*.b.example", StatConst.selectKey);
        WebJSUtils.domains.add("a.b.example");
        WebJSUtils.resolveSelectKey("a.b.example");
        assertEquals("a.b.example", StatConst.selectKey);
    }

    @Test
    public void anotherEnginesViewGetsItsAnswersThroughItsOwnPostAndLoadUrl() throws Exception {
        load("app-demo");
        PrintStream console = System.out;
        // The other view prints what it loads to System.out, so the console is redirected into
        // printed and restored in finally.
        System.setOut(run.out); // the other view shows what it loads on the console
        try {
            run.line("example webjs.HostBridge$OtherView");
            run.line("js https://m.news.example/ getUserToken");
        } finally {
            System.setOut(console);
        }
        assertTrue(printed.toString(StandardCharsets.UTF_8),
                printed.toString(StandardCharsets.UTF_8).contains("< other-view javascript:appCallback('',{\"token\":\"t-verified\"})"));
    }
}

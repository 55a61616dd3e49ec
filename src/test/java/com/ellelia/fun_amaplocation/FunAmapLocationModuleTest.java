package com.ellelia.fun_amaplocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import host.Run;
import host.StubServer;

/** The module as a uni-app page calls it, on a device whose GPS gives the fixes. */
@RunWith(RobolectricTestRunner.class)
public class FunAmapLocationModuleTest {
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final Run run = new Run();

    @Before
    public void printInto() {
        run.out = new PrintStream(printed, true);
        // stored is static and is cleared so that reports from an earlier test are not counted.
        StubServer.stored.clear();
    }

    private String printed() {
        return printed.toString(StandardCharsets.UTF_8);
    }

    private List<JSONObject> answers(String method) {
        // Answers print as "< FunAmapLocation.method" followed by JSON, so parsing starts at the
        // first brace.
        return printed().lines().filter(line -> line.startsWith("< FunAmapLocation." + method + " "))
                .map(line -> JSON.parseObject(line.substring(line.indexOf('{')))).collect(Collectors.toList());
    }

    @Test
    public void theUsersAnswerToTheLocationPermissionsComesBack() {
        run.line("uni FunAmapLocation requestLocationPermissions");
        // With everything denied, the request answers flag false. Asking for permission after the
        // grants answers flag and flag_br true.
        run.line("deny ACCESS_COARSE_LOCATION ACCESS_FINE_LOCATION");
        run.line("deny ACCESS_BACKGROUND_LOCATION");
        run.line("uni FunAmapLocation permission {}");
        run.line("grant ACCESS_COARSE_LOCATION ACCESS_FINE_LOCATION");
        run.line("grant ACCESS_BACKGROUND_LOCATION");
        run.line("uni FunAmapLocation hasLocationPermissions");
        assertEquals(false, answers("requestLocationPermissions").get(0).getBoolean("flag"));
        assertEquals(true, answers("permission").get(0).getBoolean("flag"));
        assertEquals(true, answers("permission").get(0).getBoolean("flag_br"));
        assertEquals(true, answers("hasLocationPermissions").get(0).getBoolean("flag"));
    }

    @Test
    public void everyFixReachesThePageConvertedAndIsReportedUntilStop() {
        run.line("grant ACCESS_COARSE_LOCATION ACCESS_FINE_LOCATION ACCESS_BACKGROUND_LOCATION");
        // isReport with an empty url is refused. Its answer, the first one, carries 上报信息时，url不能空！
        // and no fix.
        run.line("uni FunAmapLocation start {\"isReport\": true, \"url\": \"\"}");
        String start = "uni FunAmapLocation start {\"locationMode\": 3, \"intervalTime\": 1000, \"wgs84Flag\": true, \"bd09Flag\": true,"
                + " \"isReport\": true, \"url\": \"https://www.gov-portal.example/amap/report\", \"headers\": {\"X-Device\": \"d-001\"},"
                + " \"reportInterval\": 1, \"params\": {\"userId\": \"u-1001\"}}";
        run.line(start);
        run.line("wait 1500");
        run.line(start); // a second start replaces the running client
        run.line("wait 1500");
        // Each fix comes back with wgs84 and bd09 conversions, and the bd09 latitude lies above
        // the raw one.
        run.line("fix 32.0603 118.7969");
        run.line("wait 1500");
        run.line("fix 32.0613 118.7979");
        run.line("wait 1500");
        run.line("uni FunAmapLocation stop {}");
        // A fix after stop must reach neither the page nor the report URL.
        run.line("fix 32.0623 118.7989");
        run.line("wait 1500");
        List<JSONObject> fixes = answers("start");
        assertEquals("上报信息时，url不能空！", fixes.get(0).getString("message"));
        // each fix once (a new client may first give the last known one), none after stop
        for (double latitude : new double[]{32.0603, 32.0613, 32.0623}) {
            assertEquals(printed(), latitude == 32.0623 ? 0 : 1, fixes.stream().filter(fix -> fix.containsKey("wgs84")
                    && Math.abs(fix.getJSONObject("wgs84").getDoubleValue("latitude") - latitude) < 0.0001).count());
        }
        JSONObject fix = fixes.stream().filter(answer -> answer.containsKey("wgs84")).reduce((first, last) -> last).orElseThrow();
        assertEquals("u-1001", fix.getString("userId"));
        assertEquals(118.7979, fix.getJSONObject("wgs84").getDoubleValue("longitude"), 0.0001);
        assertTrue(fix.getJSONObject("bd09").getDoubleValue("latitude") > fix.getDoubleValue("latitude"));
        assertEquals(0, answers("stop").get(0).getIntValue("code"));
        List<String> reports = StubServer.stored.stream().filter(line -> line.startsWith("amap/report ")).collect(Collectors.toList());
        // Every answer except the url error is reported once, and header names arrive at the stub
        // in lower case.
        assertEquals(fixes.size() - 1, reports.size());
        assertTrue(reports.get(0).contains("\"x-device\":\"d-001\""));
    }

    @Test
    public void onceAnswersOneFixOnce() {
        run.line("grant ACCESS_COARSE_LOCATION ACCESS_FINE_LOCATION ACCESS_BACKGROUND_LOCATION");
        run.line("uni FunAmapLocation once {\"locationMode\": 3}");
        run.line("wait 1000");
        // once answers the first fix and ignores the second.
        run.line("fix 31.2304 121.4737");
        run.line("wait 1500");
        run.line("fix 31.2314 121.4747");
        run.line("wait 1500");
        assertEquals(1, answers("once").size());
        assertEquals("OK", answers("once").get(0).getString("result"));
    }

    @Test
    public void theKeepAliveHelpersOpenTheirScreensAndAnswer() {
        // A time of 0 comes back as 5 in the answer.
        run.line("uni FunAmapLocation openWakeLock {\"time\": 0}");
        run.line("uni FunAmapLocation colseWakeLock");
        run.line("uni FunAmapLocation setPowerKeeper");
        run.line("uni FunAmapLocation openSetting");
        run.line("uni FunAmapLocation openPowerUsageSummary");
        assertEquals(5, answers("openWakeLock").get(0).getIntValue("time"));
        assertEquals(0, answers("colseWakeLock").get(0).getIntValue("code"));
        assertEquals(0, answers("setPowerKeeper").get(0).getIntValue("code"));
        // The key is spelled falg, as the module answers it.
        assertEquals(true, answers("openSetting").get(0).getBoolean("falg"));
        // The settings screen, for this app's own package, is started before the next command is
        // echoed.
        assertTrue(printed(), printed().contains("* start android.settings.APPLICATION_DETAILS_SETTINGS package:com.eldero.android.jssdklib\n> uni FunAmapLocation openSetting"));
        assertTrue(printed().contains("* start android.intent.action.POWER_USAGE_SUMMARY"));
    }
}

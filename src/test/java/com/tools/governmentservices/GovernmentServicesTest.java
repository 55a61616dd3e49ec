package com.tools.governmentservices;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import host.Run;

@RunWith(RobolectricTestRunner.class)
public class GovernmentServicesTest {
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final Run run = new Run();

    @Before
    public void printInto() {
        run.out = new PrintStream(printed, true);
    }

    /** The answer number index (from 0) that the page got from that method. */
    private JSONObject answer(String from, int index) {
        // The skipped prefix is "< " + from + " ", from.length() + 3 characters; too few answers
        // fail with the whole output shown.
        return JSON.parseObject(printed.toString(StandardCharsets.UTF_8).lines()
                .filter(line -> line.startsWith("< " + from + " ")).skip(index).findFirst()
                .orElseThrow(() -> new AssertionError(printed.toString(StandardCharsets.UTF_8)))
                .substring(from.length() + 3));
    }

    @Test
    public void initSdkAnswersSuccessFromThePage() {
        run.line("uni GovernmentServices initSdk {}");
        JSONObject reply = answer("GovernmentServices.initSdk", 0);
        assertEquals(true, reply.getBoolean("status"));
        assertEquals("onSuccess", reply.getString("eventType"));
    }

    @Test
    public void realNameAuthenticationGivesTheVerifiedUserOrTheServersRefusal() {
        String call = "uni GovernmentServices realNameAuthentication "
                + "{\"title\":\"社保查询\",\"appurl\":\"${stub}/gov/realname\",\"imei\":\"860000000000001\",\"token\":";
        run.line(call + "\"t-verified\"}");
        // Each wait lets the server's reply arrive before the next call, so the answers keep
        // indexes 0 and 1.
        run.line("wait 1500");
        run.line(call + "\"t-unknown\"}");
        run.line("wait 1500");

        JSONObject verified = answer("GovernmentServices.realNameAuthentication", 0);
        assertEquals(200, verified.getIntValue("code"));
        assertEquals("onSuccess", verified.getString("eventType"));
        // msg holds a JSON string of its own, parsed again here.
        assertEquals("张三", JSON.parseObject(verified.getString("msg")).getString("name"));
        JSONObject unknown = answer("GovernmentServices.realNameAuthentication", 1);
        assertEquals(401, unknown.getIntValue("code"));
        assertEquals("onError", unknown.getString("eventType"));
    }
}

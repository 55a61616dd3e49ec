package com.eldero.android.jssdklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import host.Run;

/** The plugins through Cordova's PluginManager in the run's Cordova page. */
@RunWith(RobolectricTestRunner.class)
public class CordovaPluginsTest {
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final Run run = new Run();

    @Before
    public void printInto() {
        run.out = new PrintStream(printed, true);
    }

    private String printed() {
        return printed.toString(StandardCharsets.UTF_8);
    }

    /** The status and message of the result for the callback (SERVICE + the call's number). */
    private String result(String callbackId) {
        return printed().lines().filter(line -> line.startsWith("< " + callbackId + " ")).findFirst()
                .orElseThrow(() -> new AssertionError(printed())).substring(callbackId.length() + 3);
    }

    /** A result message that is JSON text in a JSON string, as the dialogs answer. */
    private JSONObject text(String callbackId) {
        return JSON.parseObject(JSON.parseObject("[" + result(callbackId).substring(3) + "]", String[].class)[0]);
    }

    @Test
    public void requestPostsTheFormWithItsHeadersAndAnswersTheReplyOrTheFailure() {
        run.line("cordova RequestPlugin request [\"${stub}/echo\", \"{\\\"city\\\":\\\"南京\\\"}\", \"{\\\"X-Token\\\":\\\"abc\\\"}\"]");
        run.line("cordova RequestPlugin request [\"https://www.gov-portal.example/echo\", \"\", \"\"]");
        run.line("cordova RequestPlugin request [\"http://127.0.0.1:1/closed\", \"\", \"\"]");
        run.line("wait 2000");
        JSONObject echo = JSON.parseObject(result("RequestPlugin1").substring(3));
        assertEquals("南京", echo.getJSONObject("fields").getString("city"));
        assertEquals("abc", echo.getJSONObject("headers").getString("x-token"));
        assertEquals("www.gov-portal.example", JSON.parseObject(result("RequestPlugin2").substring(3))
                .getJSONObject("headers").getString("host"));
        assertTrue(result("RequestPlugin3"), result("RequestPlugin3").startsWith("OK \"获取数据失败"));
    }

    @Test
    public void storageKeepsItemsAndDecryptGivesBackWhatEncryptGave() {
        run.line("cordova StoragePlugin setItem [\"city\", \"南京\"]");
        run.line("cordova StoragePlugin getItem [\"city\"]");
        run.line("cordova StoragePlugin removeItem [\"city\"]");
        run.line("cordova StoragePlugin getItem [\"city\"]");
        run.line("cordova StoragePlugin encrypt [{\"name\": \"张三\"}]");
        String cipher = JSON.parseObject(result("StoragePlugin5").substring(3)).getString("name");
        run.line("cordova StoragePlugin decrypt [{\"name\": \"" + cipher + "\"}]");
        assertEquals("OK \"南京\"", result("StoragePlugin2"));
        assertEquals("OK \"\"", result("StoragePlugin4"));
        assertFalse(cipher.contains("张三"));
        assertEquals("OK {\"name\":\"张三\"}", result("StoragePlugin6"));
    }

    @Test
    public void dialogsAnswerWithTheTappedButtonTheTypedValueAndTheItemsPosition() {
        run.line("cordova NotificationPlugin confirm [\"确认\", \"确定删除吗？\", [\"删除\", \"取消\"]]");
        assertFalse(printed().contains("< NotificationPlugin1 "));
        run.line("click 取消");
        run.line("cordova NotificationPlugin prompt [\"反馈\", \"请输入\", [\"提交\"]]");
        run.line("type 很好用");
        run.line("click 提交");
        run.line("cordova NotificationPlugin actionSheet [\"分享到\", \"\", [\"微信\", \"微博\"]]");
        run.line("click 微博");
        assertEquals(1, text("NotificationPlugin1").getIntValue("buttonIndex"));
        assertEquals(0, text("NotificationPlugin2").getIntValue("buttonIndex"));
        assertEquals("很好用", text("NotificationPlugin2").getString("value"));
        assertEquals(1, text("NotificationPlugin3").getIntValue("buttonIndex"));
    }

    @Test
    public void loginGivesTheUserInfoAfterConsentAndATicketForItsToken() {
        run.line("cordova LoginPlugin getUserInfo []");
        run.line("login {\"token\": \"t-verified\", \"name\": \"张三\"}");
        run.line("cordova LoginPlugin getUserInfo []");
        run.line("click 确定授权");
        run.line("cordova LoginPlugin getTicket []");
        run.line("wait 2000");
        run.line("cordova LoginPlugin logout []");
        run.line("cordova LoginPlugin getTicket []");
        assertEquals("OK \"未登录\"", result("LoginPlugin1"));
        assertEquals("张三", text("LoginPlugin2").getString("name"));
        assertTrue(text("LoginPlugin3").getString("ticket").startsWith("ST-"));
        assertEquals("OK \"注销成功\"", result("LoginPlugin4"));
        assertEquals("OK \"未登录\"", result("LoginPlugin5"));
    }

    @Test
    public void loginAppOpensTheHostsLoginScreenAndAnswersWithATicketOnceLoggedIn() {
        run.line("meta HANWEBJSSDK_LOGINCLASSMAME com.example.host.LoginActivity");
        run.line("cordova LoginPlugin loginApp []");
        run.line("login {\"token\": \"t-verified\"}");
        run.line("answer ok");
        run.line("click 确定授权");
        run.line("wait 2000");
        assertTrue(text("LoginPlugin1").getString("ticket").startsWith("ST-"));
    }

    @Test
    public void aSwitchedOffComponentOnlySaysSo() {
        run.line("switch GOT_DEVICE_PLUGIN off");
        run.line("cordova StoragePlugin setItem [\"city\", \"南京\"]");
        run.line("switch GOT_DEVICE_PLUGIN on");
        assertTrue(printed(), printed().contains("* toast: 设备能力组件未被开启"));
        assertFalse(printed().contains("< StoragePlugin1"));
    }
}

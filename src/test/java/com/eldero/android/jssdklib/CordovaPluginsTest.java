package com.eldero.android.jssdklib;

import static org.junit.Assert.assertArrayEquals;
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
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

import host.Run;
import host.StubServer;

/** The plugins through Cordova's PluginManager in the run's Cordova page. */
@RunWith(RobolectricTestRunner.class)
public class CordovaPluginsTest {
    /**
     * Run prints every step into this: echoed commands as "> ...", toasts as "* toast: ..." and
     * callback results as "< id STATUS message".
     */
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
        // This strips "< ", the id and a space, so the line < StoragePlugin2 OK "南京" gives OK
        // "南京". A missing result fails with all printed output. Ids number every cordova call of
        // the test in order, across plugins: the video test runs ChooseImagePlugin1, VideoPlugin2,
        // VideoPlugin3.
        return printed().lines().filter(line -> line.startsWith("< " + callbackId + " ")).findFirst()
                .orElseThrow(() -> new AssertionError(printed())).substring(callbackId.length() + 3);
    }

    /** A result message that is JSON text in a JSON string, as the dialogs answer. */
    private JSONObject text(String callbackId) {
        // This drops the three characters "OK " and wraps the message in brackets so fastjson
        // reads it as a one-string array, then parses that string. It fits only OK results.
        return JSON.parseObject(JSON.parseObject("[" + result(callbackId).substring(3) + "]", String[].class)[0]);
    }

    @Test
    public void requestPostsTheFormWithItsHeadersAndAnswersTheReplyOrTheFailure() {
        // The stub echoes back the form fields and the headers; header names come back in lower
        // case.
        run.line("cordova RequestPlugin request [\"${stub}/echo\", \"{\\\"city\\\":\\\"南京\\\"}\", \"{\\\"X-Token\\\":\\\"abc\\\"}\"]");
        // The stub answers for this host as well, and its echoed Host header shows the URL's host
        // was kept.
        run.line("cordova RequestPlugin request [\"https://www.gov-portal.example/echo\", \"\", \"\"]");
        // Nothing is expected to answer here, so this request gives the failure answer.
        run.line("cordova RequestPlugin request [\"http://127.0.0.1:1/closed\", \"\", \"\"]");
        // Requests answer asynchronously, so results are read only after this wait.
        run.line("wait 2000");
        JSONObject echo = JSON.parseObject(result("RequestPlugin1").substring(3));
        assertEquals("南京", echo.getJSONObject("fields").getString("city"));
        assertEquals("abc", echo.getJSONObject("headers").getString("x-token"));
        assertEquals("www.gov-portal.example", JSON.parseObject(result("RequestPlugin2").substring(3))
                .getJSONObject("headers").getString("host"));
        assertTrue(result("RequestPlugin3"), result("RequestPlugin3").startsWith("ERROR \"获取数据失败"));
    }

    @Test
    public void storageKeepsItemsAndDecryptGivesBackWhatEncryptGave() {
        run.line("cordova StoragePlugin setItem [\"city\", \"南京\"]");
        run.line("cordova StoragePlugin getItem [\"city\"]");
        run.line("cordova StoragePlugin removeItem [\"city\"]");
        // After removal the item reads as an empty string, not an error.
        run.line("cordova StoragePlugin getItem [\"city\"]");
        run.line("cordova StoragePlugin encrypt [{\"name\": \"张三\"}]");
        String cipher = JSON.parseObject(result("StoragePlugin5").substring(3)).getString("name");
        // The cipher goes into the JSON text unescaped, so this needs it free of quotes and
        // backslashes.
        run.line("cordova StoragePlugin decrypt [{\"name\": \"" + cipher + "\"}]");
        assertEquals("OK \"南京\"", result("StoragePlugin2"));
        assertEquals("OK \"\"", result("StoragePlugin4"));
        assertFalse(cipher.contains("张三"));
        assertEquals("OK {\"name\":\"张三\"}", result("StoragePlugin6"));
    }

    @Test
    public void dialogsAnswerWithTheTappedButtonTheTypedValueAndTheItemsPosition() {
        run.line("cordova NotificationPlugin confirm [\"确认\", \"确定删除吗？\", [\"删除\", \"取消\"]]");
        // Confirm answers only once a button is tapped.
        assertFalse(printed().contains("< NotificationPlugin1 "));
        run.line("click 取消");
        run.line("cordova NotificationPlugin prompt [\"反馈\", \"请输入\", [\"提交\"]]");
        run.line("type 很好用");
        run.line("click 提交");
        run.line("cordova NotificationPlugin actionSheet [\"分享到\", \"\", [\"微信\", \"微博\"]]");
        run.line("click 微博");
        // buttonIndex is zero-based in the order given: 取消 is second so it gives 1, 提交 gives 0 and
        // 微博 gives 1.
        assertEquals(1, text("NotificationPlugin1").getIntValue("buttonIndex"));
        assertEquals(0, text("NotificationPlugin2").getIntValue("buttonIndex"));
        assertEquals("很好用", text("NotificationPlugin2").getString("value"));
        assertEquals(1, text("NotificationPlugin3").getIntValue("buttonIndex"));
    }

    @Test
    public void loginGivesTheUserInfoAfterConsentAndATicketForItsToken() {
        // Before any login this answers 未登录.
        run.line("cordova LoginPlugin getUserInfo []");
        run.line("login {\"token\": \"t-verified\", \"name\": \"张三\"}");
        run.line("cordova LoginPlugin getUserInfo []");
        run.line("cordova LoginPlugin loginApp []"); // while the consent dialog waits
        run.line("click 确定授权");
        run.line("cordova LoginPlugin getTicket []");
        run.line("wait 2000");
        // While offline, getTicket answers 请求票据接口失败.
        run.line("network off");
        run.line("cordova LoginPlugin getTicket []");
        run.line("wait 2000");
        run.line("network on");
        run.line("cordova LoginPlugin logout []");
        run.line("cordova LoginPlugin getTicket []");
        assertEquals("OK \"未登录\"", result("LoginPlugin1"));
        assertEquals("张三", text("LoginPlugin2").getString("name"));
        assertEquals("OK \"已登录\"", result("LoginPlugin3"));
        assertTrue(text("LoginPlugin4").getString("ticket").startsWith("ST-"));
        assertEquals("ERROR \"请求票据接口失败\"", result("LoginPlugin5"));
        assertEquals("OK \"注销成功\"", result("LoginPlugin6"));
        assertEquals("OK \"未登录\"", result("LoginPlugin7"));
    }

    @Test
    public void loginAppOpensTheHostsLoginScreenAndAnswersWithATicketOnceLoggedIn() {
        // This names the host's login screen that loginApp opens. Cancelling it answers 未登录; a
        // login followed by an OK reply goes on to consent and a ticket.
        run.line("meta HANWEBJSSDK_LOGINCLASSMAME com.example.host.LoginActivity");
        run.line("cordova LoginPlugin loginApp []");
        run.line("reply CANCELED");
        run.line("cordova LoginPlugin loginApp []");
        run.line("login {\"token\": \"t-verified\"}");
        run.line("reply OK");
        run.line("click 确定授权");
        run.line("wait 2000");
        assertEquals("OK \"未登录\"", result("LoginPlugin1"));
        assertTrue(text("LoginPlugin2").getString("ticket").startsWith("ST-"));
    }

    @Test
    public void aSwitchedOffComponentSaysSoAndAnswersAnError() {
        // A switched-off plugin toasts the message and answers it as an ERROR. Each switch is
        // turned back on at once, so later calls see the component on.
        run.line("switch GOT_DEVICE_PLUGIN off");
        run.line("cordova StoragePlugin setItem [\"city\", \"南京\"]");
        run.line("switch GOT_DEVICE_PLUGIN on");
        run.line("switch GOT_REQUEST_PLUGIN off");
        run.line("cordova RequestPlugin request [\"${stub}/echo\", \"\", \"\"]");
        run.line("switch GOT_REQUEST_PLUGIN on");
        assertTrue(printed(), printed().contains("* toast: 设备能力组件未被开启"));
        assertEquals("ERROR \"设备能力组件未被开启\"", result("StoragePlugin1"));
        assertEquals("ERROR \"网络请求组件未被开启\"", result("RequestPlugin2"));
    }

    /** The stored file behind a stub server URL. */
    private static byte[] stored(String url) throws IOException {
        // The stub server keeps uploads under target/stub-files, named by the URL's last path
        // segment, relative to the working directory.
        return Files.readAllBytes(Paths.get("target/stub-files", url.substring(url.lastIndexOf('/') + 1)));
    }

    @Test
    public void albumPicturesAreCompressedUnderTheLimitAndUploaded() throws IOException {
        run.line("pictures examples/media/photo-lake.jpg examples/media/photo-park.png");
        run.line("grant WRITE_EXTERNAL_STORAGE");
        run.line("cordova ChooseImagePlugin chooseImage [\"1\", \"\"]");
        run.line("click 从相册中获取");
        run.line("click photo-lake.jpg");
        run.line("click photo-park.png");
        run.line("click 完成");
        run.line("wait 2000");
        JSONObject reply = JSON.parseObject(result("ChooseImagePlugin1").substring(3));
        assertEquals(2, reply.getJSONArray("picPath").size());
        for (Object url : reply.getJSONArray("picPath")) {
            // over the 1 KB limit, the quality-30 image replaces the quality-40 one: a single JPEG
            String jpeg = new String(stored((String) url), StandardCharsets.ISO_8859_1);
            // ISO-8859-1 turns each byte into one char, so the FF D8 FF start marker is found at
            // its byte position.
            assertEquals(jpeg.indexOf("\u00ff\u00d8\u00ff"), jpeg.lastIndexOf("\u00ff\u00d8\u00ff"));
        }
    }

    @Test
    public void aCameraPhotoComesBackAsBase64WithTypeOne() {
        run.line("grant CAMERA WRITE_EXTERNAL_STORAGE");
        // The second argument 1 asks for the photo as Base64; empty uploads it instead.
        run.line("cordova ChooseImagePlugin takingPictures [\"\", \"1\"]");
        run.line("reply OK examples/media/photo-park.png");
        byte[] jpeg = Base64.getDecoder().decode(JSON.parseObject(result("ChooseImagePlugin1").substring(3))
                .getJSONArray("picPath").getString(0));
        // FF D8 starts a JPEG, so the PNG source comes back re-encoded.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }

    @Test
    public void recordedAndPickedVideosAreUploadedUnlessOffline() throws IOException {
        byte[] clip = Files.readAllBytes(Paths.get("examples/media/clip.mp4"));
        run.line("grant CAMERA");
        run.line("cordova ChooseImagePlugin chooseVideoAndPic []");
        run.line("click 拍摄");
        run.line("reply OK examples/media/clip.mp4");
        run.line("cordova VideoPlugin chooseVideo []");
        run.line("click 选取视频");
        run.line("reply OK examples/media/clip.mp4");
        run.line("wait 2000");
        // With the device offline, the third pick answers 网络连接异常！ instead of uploading.
        run.line("network off");
        run.line("cordova VideoPlugin chooseVideo []");
        run.line("click 选取视频");
        run.line("reply OK examples/media/clip.mp4");
        run.line("network on");
        // Uploads keep the clip byte for byte.
        assertArrayEquals(clip, stored(JSON.parseObject(result("ChooseImagePlugin1").substring(3)).getString("videoPath")));
        assertArrayEquals(clip, stored(JSON.parseObject(result("VideoPlugin2").substring(3)).getString("videoPath")));
        assertEquals("ERROR \"网络连接异常！\"", result("VideoPlugin3"));
    }

    @Test
    public void aPhotoThatCannotBeUploadedAnswersAnError() {
        run.line("grant CAMERA WRITE_EXTERNAL_STORAGE");
        StubServer.offline = true; // the device is online, the upload server does not answer
        try {
            run.line("cordova ChooseImagePlugin takingPictures [\"\", \"\"]");
            run.line("reply OK examples/media/photo-park.png");
            run.line("wait 2000");
        } finally {
            // The flag is static; resetting it in finally keeps a failing step from leaving later
            // tests without an upload server.
            StubServer.offline = false;
        }
        // A device that is offline gives a different error (网络连接异常！) from an upload server that
        // does not answer (图片保存到云端失败！).
        run.line("network off");
        run.line("cordova ChooseImagePlugin takingPictures [\"\", \"\"]");
        run.line("reply OK examples/media/photo-park.png");
        run.line("network on");
        assertEquals("ERROR \"图片保存到云端失败！\"", result("ChooseImagePlugin1"));
        assertEquals("ERROR \"网络连接异常！\"", result("ChooseImagePlugin2"));
    }

    @Test
    public void aPickedFileOfAWhitelistedTypeIsUploadedAndOthersRefused() throws IOException {
        run.line("grant WRITE_EXTERNAL_STORAGE");
        run.line("cordova UploadPlugin onSubmit []");
        run.line("reply OK examples/media/guide.pdf");
        run.line("wait 2000");
        run.line("cordova UploadPlugin onSubmit []");
        // A .txt file is outside the allowed types, so it gets a toast and an ERROR, and no
        // upload.
        run.line("reply OK examples/media/notes.txt");
        // With the media component off, UploadPlugin answers INVALID_ACTION, not the component
        // message the other plugins give.
        run.line("switch GOT_MEDIA_PLUGIN off");
        run.line("cordova UploadPlugin onSubmit []");
        run.line("switch GOT_MEDIA_PLUGIN on");
        assertArrayEquals(Files.readAllBytes(Paths.get("examples/media/guide.pdf")),
                stored(JSON.parseObject(result("UploadPlugin1").substring(3)).getString("url")));
        assertTrue(printed(), printed().contains("* toast: 不支持该类型文件上传"));
        assertEquals("ERROR \"不支持该类型文件上传\"", result("UploadPlugin2"));
        assertTrue(result("UploadPlugin3").startsWith("INVALID_ACTION"));
    }

    @Test
    public void theQrCodeScreenGivesTheDecodedTextOnceTheCameraIsAllowed() {
        run.line("cordova QRCodePlugin getQRCode []");
        // Denying the camera answers the first call with 无法获取权限.
        run.line("deny CAMERA");
        run.line("cordova QRCodePlugin getQRCode []");
        run.line("grant CAMERA");
        // A frame without a QR code gives no answer, and scanning goes on until one decodes.
        run.line("frame examples/media/photo-park.png");
        assertFalse(printed().contains("< QRCodePlugin2"));
        run.line("frame examples/media/qrcode.png");
        assertTrue(printed(), printed().contains("* toast: 无法获取权限"));
        assertEquals("ERROR \"无法获取权限\"", result("QRCodePlugin1"));
        // The decoded URL's slashes come back escaped in the JSON string.
        assertEquals("OK \"https:\\/\\/www.gov-portal.example\\/service?id=42\"", result("QRCodePlugin2"));
    }
}

package com.eldero.android.jssdklib.realauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.eldero.android.jssdklib.R;
import com.eldero.face.FaceCheck;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import host.Run;

/** The screen as the host app starts it, after its stored login. */
@RunWith(RobolectricTestRunner.class)
public class JSFouthAuthActivityTest {
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final Run run = new Run();

    @Before
    public void printInto() {
        run.out = new PrintStream(printed, true);
    }

    @After
    public void faceCheckAnswersNotMatched() {
        FaceCheck.setMatched(false);
    }

    private String printed() {
        return printed.toString(StandardCharsets.UTF_8);
    }

    /**
     * This stores the login token, starts the screen as the host does and waits for its level
     * request.
     */
    private void open(String token) {
        run.line("login {\"token\": \"" + token + "\"}");
        run.line("start com.eldero.android.jssdklib.realauth.JSFouthAuthActivity");
        run.line("wait 1500");
    }

    private String text(int id) {
        return ((TextView) run.front().findViewById(id)).getText().toString();
    }

    @Test
    public void eachLevelShowsItsStatusAndWhichLevelsAreDone() {
        String[] statuses = {"手机认证用户", "实名认证用户", "实人认证用户", "实证认证用户"};
        String[] tokens = {"t-pending", "t-verified", "t-level4", "t-level5"};
        int[] buttons = {R.id.tv_level1, R.id.tv_level2, R.id.tv_level3, R.id.tv_level4, R.id.tv_level5};
        // The arrays start at level 2, so level 3 uses statuses[1] and t-verified. At level 3,
        // buttons 1 to 3 show 已认证 and buttons 4 and 5 show 前往认证. Buttons 1, 2, 4 and 5 stay
        // enabled, because levels 1 and 2 stay tappable even when done.
        for (int level = 2; level <= 5; level++) {
            open(tokens[level - 2]);
            assertEquals(statuses[level - 2], text(R.id.realstatus));
            for (int i = 1; i <= 5; i++) {
                assertEquals("level " + level + " button " + i, i <= level ? "已认证" : "前往认证", text(buttons[i - 1]));
                assertEquals(i <= 2 || i > level, run.front().findViewById(buttons[i - 1]).isEnabled());
            }
            // This closes the screen before the next token opens a new one.
            run.line("click 返回");
        }
    }

    @Test
    public void aMatchedFaceRaisesTheLevelToFourAndAnUnmatchedOneDoesNot() {
        open("t-face");
        run.line("click tv_level4");
        // The check runs only after both permissions are granted; without a match it toasts 认证失败.
        run.line("grant CAMERA WRITE_EXTERNAL_STORAGE");
        assertTrue(printed(), printed().contains("* toast: 认证失败"));
        FaceCheck.setMatched(true);
        run.line("click tv_level4");
        run.line("wait 1500");
        assertTrue(printed(), printed().contains("< JSFouthAuthActivity 0 {\"result\":\"true\"}"));
        open("t-face");
        assertEquals("实人认证用户", text(R.id.realstatus));
    }

    @Test
    public void theFaceCheckWaitsForTheCameraToo() {
        open("t-verified");
        run.line("click tv_level4");
        // With only storage granted, the permission toast appears and the face check never runs.
        run.line("grant WRITE_EXTERNAL_STORAGE");
        assertTrue(printed(), printed().contains("* toast: 权限检测失败，请检查应用权限设置"));
        assertFalse(printed().contains("* toast: 认证失败"));
    }

    @Test
    public void levelsItCannotRaiseSaySoAndBackOrAFailedRequestCloseIt() {
        open("t-pending");
        run.line("click tv_level4");
        run.line("click tv_level3");
        run.line("click tv_level5");
        run.line("click 返回");
        open("t-nobody");
        run.line("network off");
        open("t-verified");
        run.line("network on");
        assertTrue(printed(), printed().contains("* toast: 请先进行实名用户认证！\n"));
        assertTrue(printed().contains("* toast: 暂不支持该功能\n"));
        assertTrue(printed().contains("* toast: 持续更新中\n"));
        assertTrue(printed().contains("< JSFouthAuthActivity 0 {\"result\":\"cancel\"}"));
        // This counts the failure toasts: one for t-nobody and one for the offline request. The
        // screen closes answering {} before its toast.
        assertEquals(2, printed().split("\\* toast: 获取用户等级失败").length - 1);
        assertTrue(printed().endsWith("< JSFouthAuthActivity 0 {}\n* toast: 获取用户等级失败\n> network on\n"));
    }
}

package host;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import io.dcloud.feature.uniapp.UniPageActivity;

/**
 * The start: a host page under Robolectric that carries out a calls file, one line each, and prints
 * every answer as it arrives ("< FROM JSON"); a line it can't carry out is reported ("! ...") and
 * the run goes on. ./run FILE, or ./run - for standard input; README lists the commands.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Run {
    private static String stub;
    public PrintStream out = System.out;
    private UniPageActivity page;

    public static void main(String[] args) {
        System.setProperty("run.calls", args[0]); // the test runs in Robolectric's class loader
        Result result = new JUnitCore().run(Run.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void calls() throws IOException {
        String file = System.getProperty("run.calls", "-");
        BufferedReader in = new BufferedReader(new InputStreamReader(
                file.equals("-") ? System.in : new FileInputStream(file), StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line(line);
        }
    }

    /** Carries out one line of a calls file; ${stub} stands for the stub server's base URL. */
    public void line(String line) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        out.println("> " + line);
        try {
            String[] words = line.replace("${stub}", stub()).split("\\s+", 4);
            switch (words[0]) {
                case "uni":
                    page().call(words[1], words[2], JSON.parseArray("[" + (words.length > 3 ? words[3] : "") + "]"));
                    break;
                case "wait":
                    for (long end = System.currentTimeMillis() + Long.parseLong(words[1]); System.currentTimeMillis() < end; ) {
                        Thread.sleep(10);
                        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
                    }
                    break;
                default:
                    out.println("! unknown command: " + words[0]);
            }
            shadowOf(getMainLooper()).idle();
        } catch (Exception e) {
            Throwable cause = e;
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            out.println("! " + cause);
        }
    }

    private UniPageActivity page() {
        if (page == null) {
            page = Robolectric.buildActivity(UniPageActivity.class).setup().get();
            page.js = (from, json) -> out.println("< " + from + " " + json);
        }
        return page;
    }

    private static String stub() throws IOException {
        if (stub == null) {
            stub = StubServer.start();
        }
        return stub;
    }
}

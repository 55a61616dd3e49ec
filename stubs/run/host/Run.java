package host;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.IntentFilter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.eldero.android.utils.Constant;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginResult;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.time.Duration;

import io.dcloud.feature.uniapp.UniPageActivity;

/**
 * The start: a host app under Robolectric (a uni-app page and a Cordova page) that carries out a
 * calls file, one line each, and prints every answer as it arrives ("< FROM JSON"), every toast
 * ("* toast: ...") and a line it can't carry out ("! ..."), then goes on. ./run FILE, or ./run -
 * for standard input; README lists the commands.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Run {
    private static String stub;
    public PrintStream out = System.out;
    private UniPageActivity page;
    private CordovaHost cordova;
    private Activity front;
    private int calls;
    private int toasts;
    private boolean started;
    private NetworkInfo network;
    private ActivityController<?> screen;
    private ActivityController<UniPageActivity> pageController;
    private ActivityController<CordovaHost> cordovaController;
    private Intent screenRequest;
    private Activity opener;
    private WebView webView;
    private Map<Integer, Notification> notifications = new java.util.TreeMap<>();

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
            if (!started) {
                started = true;
                startProviders();
            }
            String[] words = line.replace("${stub}", stub()).split("\\s+", 4);
            switch (words[0]) {
                case "uni":
                case "component":
                    page().call(words[1], words[2], JSON.parseArray("[" + (words.length > 3 ? words[3] : "") + "]"));
                    break;
                case "wait":
                    run(Long.parseLong(words[1]));
                    break;
                case "example":
                    for (Method run : Class.forName(words[1]).getMethods()) {
                        if (run.getName().equals("run")) {
                            run.invoke(null, run.getParameterCount() == 1 ? new Object[]{page()} : new Object[]{page(), webView()});
                        }
                    }
                    break;
                case "js":
                    Object jsBridge = shadowOf(webView()).getJavascriptInterface("jstv_android");
                    jsBridge.getClass().getField("urlHost").set(jsBridge, words[1]);
                    Thread caller = new Thread(() -> {
                        try {
                            if (words.length > 3) {
                                jsBridge.getClass().getMethod(words[2], String.class).invoke(jsBridge, words[3]);
                            } else {
                                jsBridge.getClass().getMethod(words[2]).invoke(jsBridge);
                            }
                        } catch (ReflectiveOperationException e) {
                            out.println("! " + (e.getCause() == null ? e : e.getCause()));
                        }
                    }, "JavaBridge");
                    caller.start();
                    caller.join();
                    break;
                case "stored":
                    synchronized (StubServer.stored) {
                        StubServer.stored.forEach(record -> out.println("* stored " + record));
                        StubServer.stored.clear();
                    }
                    break;
                case "background":
                    ActivityController<?> controller = front == page ? pageController : front == cordova ? cordovaController : screen;
                    controller.pause();
                    run(Long.parseLong(words[1]));
                    controller.resume();
                    break;
                case "cordova":
                    String callbackId = words[1] + ++calls;
                    CordovaHost host = cordova();
                    Thread bridge = new Thread(() -> host.exec(words[1], words[2], callbackId,
                            words.length > 3 ? words[3] : "[]"), "JavaBridge");
                    bridge.start();
                    bridge.join();
                    break;
                case "click":
                    int id = front.getResources().getIdentifier(words[1], "id", front.getPackageName());
                    View view = id != 0 && words.length == 2 ? window().findViewById(id) : null;
                    view = view != null ? view : find(window(), line.substring(6).trim());
                    if (view == null) {
                        out.println("! nothing shows " + line.substring(6).trim());
                    } else {
                        view.performClick();
                    }
                    break;
                case "type":
                    ((EditText) window().findFocus()).setText(line.substring(5).trim());
                    break;
                case "snap":
                    View window = window();
                    Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
                    window.draw(new android.graphics.Canvas(bitmap));
                    try (FileOutputStream png = new FileOutputStream(words[1])) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
                    }
                    out.println("* snap " + words[1] + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
                    break;
                case "login":
                    RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE)
                            .edit().putString("userinfo", line.substring(6).trim()).commit();
                    break;
                case "meta":
                    Context app = RuntimeEnvironment.getApplication();
                    ApplicationInfo info = shadowOf(app.getPackageManager())
                            .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
                    if (info.metaData == null) {
                        info.metaData = new Bundle();
                    }
                    info.metaData.putString(words[1], words[2]);
                    break;
                case "start":
                    Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(words[1]));
                    if (words.length > 2) {
                        JSON.parseObject(line.substring(line.indexOf('{'))).forEach((key, value) -> intent.putExtra(key, String.valueOf(value)));
                    }
                    opener = front;
                    screenRequest = null;
                    screen = Robolectric.buildActivity(Class.forName(words[1]).asSubclass(Activity.class), intent).setup();
                    front = screen.get();
                    break;
                case "fix":
                    Location fix = new Location(LocationManager.GPS_PROVIDER);
                    fix.setLatitude(Double.parseDouble(words[1]));
                    fix.setLongitude(Double.parseDouble(words[2]));
                    fix.setAccuracy(5);
                    fix.setTime(System.currentTimeMillis());
                    fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                    shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
                    break;
                case "switch":
                    Constant.class.getField(words[1]).setBoolean(null, words[2].equals("on"));
                    break;
                case "reply":
                    Intent started = shadowOf(cordova()).getNextStartedActivityForResult().intent;
                    Intent data = null;
                    if (words.length > 2) {
                        Uri output = started.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                        if (output == null) {
                            data = new Intent().setData(Uri.fromFile(new File(words[2]).getAbsoluteFile()));
                        } else {
                            try (OutputStream to = cordova.getContentResolver().openOutputStream(output)) {
                                to.write(Files.readAllBytes(Paths.get(words[2])));
                            }
                        }
                    }
                    shadowOf(cordova()).receiveResult(started, words[1].equals("OK") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
                    break;
                case "grant":
                case "deny":
                    String[] permissions = line.substring(words[0].length()).trim().replaceAll("(^|\\s)(?=[A-Z_]+(\\s|$))", "$1android.permission.").split("\\s+");
                    if (words[0].equals("grant")) {
                        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
                    } else {
                        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permissions);
                    }
                    ShadowActivity.IntentForResult asked = shadowOf(front).peekNextStartedActivityForResult();
                    if (asked != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(asked.intent.getAction())) {
                        shadowOf(front).getNextStartedActivityForResult();
                        String[] names = asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                        int[] results = new int[names.length];
                        for (int i = 0; i < results.length; i++) {
                            results[i] = front.checkSelfPermission(names[i]);
                        }
                        shadowOf(front).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
                    }
                    break;
                case "pictures":
                    File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    pictures.mkdirs();
                    for (String picture : line.substring(9).trim().split("\\s+")) {
                        Files.copy(Paths.get(picture), new File(pictures, new File(picture).getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                    break;
                case "frame":
                    frame(words[1]);
                    break;
                case "network":
                    ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
                    if (words[1].equals("off")) {
                        network = connectivity.getActiveNetworkInfo();
                    }
                    shadowOf(connectivity).setActiveNetworkInfo(words[1].equals("off") ? null : network);
                    StubServer.offline = words[1].equals("off");
                    break;
                default:
                    out.println("! unknown command: " + words[0]);
            }
            shadowOf(getMainLooper()).idle();
            screens();
            shown();
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                out.println("* toast: " + ShadowToast.getTextOfLatestToast());
            }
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
            pageController = Robolectric.buildActivity(UniPageActivity.class).setup();
            page = pageController.get();
            page.js = (from, json) -> out.println("< " + from + " " + json);
            front = page;
        }
        return page;
    }

    /** Prints each screen of another app started, and each notification posted or cancelled, since the last line. */
    private void shown() {
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
                continue; // the permission dialog: grant or deny answers it
            }
            out.println("* start " + started.getAction() + (started.getData() == null ? "" : " " + started.getData())
                    + (started.getComponent() == null ? "" : " " + started.getComponent().flattenToShortString()));
        }
        Map<Integer, Notification> now = new java.util.TreeMap<>();
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        for (android.service.notification.StatusBarNotification posted : manager.getActiveNotifications()) {
            now.put(posted.getId(), posted.getNotification());
        }
        now.forEach((id, notification) -> {
            if (notification != notifications.get(id)) {
                out.println("* notification " + id + " " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        });
        notifications.keySet().stream().filter(id -> !now.containsKey(id)).forEach(id -> out.println("* notification " + id + " removed"));
        notifications = now;
    }

    /** Lets the main looper and background work run for ms milliseconds. */
    public static void run(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** The host page's WebView; each URL it loads reaches the page ("< page URL"). */
    private WebView webView() {
        if (webView == null) {
            webView = new WebView(page()) {
                @Override
                public void loadUrl(String url) {
                    out.println("< page " + url);
                }
            };
            page.addContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }
        return webView;
    }

    /** The front screen. */
    public Activity front() {
        return front;
    }

    /**
     * What Android does as the process starts, and Robolectric doesn't: create the manifest's
     * providers. The device also has its settings app, with the screens apps may open, a battery
     * at 76%, and a back and a front camera.
     */
    private static void startProviders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.Settings");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        for (String action : new String[]{Settings.ACTION_SETTINGS, Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Intent.ACTION_POWER_USAGE_SUMMARY,
                Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS}) {
            IntentFilter filter = new IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            if (action.equals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS) || action.equals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)) {
                filter.addDataScheme("package");
            }
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, filter);
        }
        shadowOf(app.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 76);
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo camera = new Camera.CameraInfo();
            camera.facing = facing;
            camera.orientation = facing == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270;
            ShadowCamera.addCameraInfo(facing, camera);
        }
        // a new process has no paths cached from an earlier one (an earlier test's data folder)
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    private CordovaHost cordova() {
        if (cordova == null) {
            cordovaController = Robolectric.buildActivity(CordovaHost.class).setup();
            cordova = cordovaController.get();
            cordova.out = out;
            front = cordova;
        }
        return cordova;
    }

    /**
     * Starts for real a screen of this app that the Cordova page started for a result (its front
     * window until it finishes) and, once it finishes, hands its result back to the page. Screens
     * of other apps wait for `reply`.
     */
    private void screens() throws Exception {
        if (screen != null && screen.get().isFinishing()) {
            Activity finished = screen.get();
            screen.pause().stop().destroy();
            screen = null;
            front = opener;
            Bundle extras = shadowOf(finished).getResultIntent() == null ? null : shadowOf(finished).getResultIntent().getExtras();
            com.alibaba.fastjson.JSONObject result = new com.alibaba.fastjson.JSONObject(true);
            for (String key : extras == null ? Collections.<String>emptySet() : extras.keySet()) {
                result.put(key, extras.get(key));
            }
            out.println("< " + finished.getClass().getSimpleName() + " " + shadowOf(finished).getResultCode() + " " + result);
            if (screenRequest != null) {
                shadowOf(cordova).receiveResult(screenRequest, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            }
            shadowOf(getMainLooper()).idle();
        }
        ShadowActivity.IntentForResult next = cordova == null ? null : shadowOf(cordova).peekNextStartedActivityForResult();
        if (screen == null && next != null && next.intent.getComponent() != null
                && next.intent.getComponent().getPackageName().equals(cordova.getPackageName())) {
            Class<? extends Activity> type;
            try {
                type = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                return; // the host app's own screen, e.g. its login
            }
            screenRequest = shadowOf(cordova).getNextStartedActivityForResult().intent;
            opener = front;
            screen = Robolectric.buildActivity(type, screenRequest).setup();
            front = screen.get();
            shadowOf(getMainLooper()).idle();
        }
    }

    /** The camera of the front screen sees the image in file: a preview frame (NV21) of it. */
    private void frame(String file) throws Exception {
        Camera camera = null;
        for (Field field : front.getClass().getDeclaredFields()) {
            if (field.getType() == Camera.class) {
                field.setAccessible(true);
                camera = (Camera) field.get(front);
            }
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        Bitmap image = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(file), size.width, size.height, true);
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                int pixel = image.getPixel(x, y);
                nv21[y * size.width + x] = (byte) ((Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000);
            }
        }
        shadowOf(camera).invokePreviewCallback(nv21);
    }

    /** The front window: the dialog on top, else the page opened last. */
    private View window() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : front.getWindow().getDecorView();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The stub server's base URL; it starts on first use. */
    public static String stub() throws IOException {
        if (stub == null) {
            stub = StubServer.start();
        }
        return stub;
    }

    /**
     * A Cordova page of the host app: Cordova's own activity, plugins from res/xml/config.xml and
     * PluginManager; its web view prints each plugin result for the page ("< CALLBACKID STATUS
     * MESSAGE", "keep" when the callback stays open).
     */
    public static class CordovaHost extends CordovaActivity {
        PrintStream out;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
            init();
        }

        @Override
        protected CordovaWebView makeWebView() {
            return new CordovaWebViewImpl(makeWebViewEngine()) {
                @Override
                public void sendPluginResult(PluginResult result, String callbackId) {
                    out.println("< " + callbackId + " " + PluginResult.Status.values()[result.getStatus()] + " "
                            + result.getMessage() + (result.getKeepCallback() ? " keep" : ""));
                }
            };
        }

        /** What cordova.exec(success, error, SERVICE, ACTION, ARGS) in page JS comes to. */
        void exec(String service, String action, String callbackId, String args) {
            appView.getPluginManager().exec(service, action, callbackId, args);
        }
    }
}

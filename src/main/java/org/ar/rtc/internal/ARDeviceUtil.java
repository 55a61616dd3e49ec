package org.ar.rtc.internal;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Process;
import android.os.SystemClock;

import java.io.RandomAccessFile;

/**
 * The device's figures the engine reports (memory, CPU), and a watch on whether the app is in the
 * foreground.
 */
public class ARDeviceUtil {

    public interface LifecycleEvent {
        void onBackGround(boolean background);
    }

    private final Context context;
    /**
     * Baseline for the first getProcessPercentValue call, which therefore covers the time since
     * construction.
     */
    private long lastCpuTime = Process.getElapsedCpuTime();
    private long lastWallTime = SystemClock.elapsedRealtime();

    public ARDeviceUtil(Context context, LifecycleEvent event) {
        // Keeps the application context, so no activity is held. The cast relies on that context
        // being the Application.
        this.context = context.getApplicationContext();
        ((Application) this.context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Number of activities started and not yet stopped. Lifecycle callbacks run on the
            // main thread.
            private int started;

            @Override
            public void onActivityStarted(Activity activity) {
                // Going from 0 to 1 means the first activity became visible: foreground.
                if (started++ == 0) {
                    event.onBackGround(false);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Going from 1 to 0 means the last started activity stopped: background.
                if (--started == 0) {
                    event.onBackGround(true);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** The app's memory in use, in KB. */
    public int getProcessMemUsage() {
        Debug.MemoryInfo info = new Debug.MemoryInfo();
        Debug.getMemoryInfo(info);
        // Total PSS, in KB.
        return info.getTotalPss();
    }

    /** The share of the device's memory in use, in percent. */
    public double getSysUsedPercentValue() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // Example: 4 GB total with 1 GB available gives 75.0. A totalMem of 0 gives 0 instead of
        // dividing by zero.
        return info.totalMem == 0 ? 0 : 100.0 * (info.totalMem - info.availMem) / info.totalMem;
    }

    /** The app's share of one CPU since the last call, in percent. */
    public synchronized double getProcessPercentValue() {
        long cpu = Process.getElapsedCpuTime();
        long wall = SystemClock.elapsedRealtime();
        // Both times are in ms. Example: 300 ms of CPU over 600 ms of wall time gives 50.0. Work
        // on several cores can exceed 100. Equal wall times give 0.
        double percent = wall == lastWallTime ? 0 : 100.0 * (cpu - lastCpuTime) / (wall - lastWallTime);
        lastCpuTime = cpu;
        lastWallTime = wall;
        return percent;
    }

    /** The CPU's name (/proc/cpuinfo), else the board's. */
    public String getCpuName() {
        try (RandomAccessFile cpuinfo = new RandomAccessFile("/proc/cpuinfo", "r")) {
            for (String line; (line = cpuinfo.readLine()) != null; ) {
                // The first line starting with either key wins. The value is what follows the
                // colon.
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            // not readable here
        }
        // Reached when neither key is found or the file cannot be read.
        return Build.HARDWARE;
    }
}

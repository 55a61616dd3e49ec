package com.ellelia.fun_amaplocation;

import android.content.Context;
import android.os.PowerManager;

public class WakeLockUtil {

    /** A lock that turns the screen on and holds it for timeoutMs. */
    @SuppressWarnings("deprecation")
    public static PowerManager.WakeLock acquireWakeLock(Context context, long timeoutMs) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire. Without it, the lock would only
        // keep an already lit screen from going off.
        PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "fun_amaplocation:wake");
        // The lock releases itself after timeoutMs, even if release() is never called.
        lock.acquire(timeoutMs);
        return lock;
    }

    /** Releases the lock; nothing on null or a lock no longer held. */
    public static void release(PowerManager.WakeLock lock) {
        if (lock != null && lock.isHeld()) {
            lock.release();
        }
    }
}

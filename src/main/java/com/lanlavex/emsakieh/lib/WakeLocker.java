/*
 * Keeps at most one static wake lock that wakes and lights the screen, and releases any earlier
 * lock before taking a new one.
 */
package com.lanlavex.emsakieh.lib;

import android.content.Context;
import android.os.PowerManager;

public abstract class WakeLocker {
    private static PowerManager.WakeLock wakeLock;
 
    public static void acquire(Context context) {
        if (wakeLock != null) wakeLock.release();
 
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP |
                PowerManager.ON_AFTER_RELEASE, "Alarm");
        wakeLock.acquire();
    }
 
    public static void release() {
        // Only the release is guarded; the field is cleared unconditionally, so repeated calls are
        // harmless.
        if (wakeLock != null) wakeLock.release(); wakeLock = null;
    }
}

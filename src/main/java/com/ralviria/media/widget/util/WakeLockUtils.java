/*
 * Keeps one shared screen-bright wake lock for the whole process. acquire creates it from the
 * application context on first use and takes it if it is not held; release drops it if it is held.
 * Both methods are synchronized on the class, so the create-then-acquire check cannot interleave
 * between threads.
 */
package com.ralviria.media.widget.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * 播放时保持屏幕常亮 (需要 WAKE_LOCK 权限)
 */
public class WakeLockUtils {

    private static PowerManager.WakeLock wakeLock;

    @SuppressWarnings("deprecation")
    public static synchronized void acquireWakeLock(Context context) {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getApplicationContext()
                    .getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ON_AFTER_RELEASE, "MediaPlayer:WakeLock");
            // 不计数: 多次acquire只需一次release
            wakeLock.setReferenceCounted(false);
        }
        // Because the lock is not reference counted, one releaseWakeLock undoes any number of
        // acquires; this check only skips a redundant call.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    public static synchronized void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}

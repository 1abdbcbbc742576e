/*
 * Static helpers for the player's screen handling. They cover mode numbers 0 and 1 for full and
 * small screen, system-UI flags for entering and leaving full screen, dp-to-px rounding, real
 * display size, navigation-bar detection and time text. Navigation-bar detection compares the real
 * metrics of the whole display with the usable metrics the app window gets.
 */
package com.ralviria.media.widget.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import java.util.Locale;

/**
 * 屏幕相关工具: 播放模式判断、全屏、尺寸换算、时间格式化
 */
public class ScreenUtils {

    /** 播放模式0: 全屏(横屏) */
    public static boolean isFullScreenMode(int mode) {
        return mode == 0;
    }

    /** 播放模式1: 小屏(竖屏) */
    public static boolean isSmallScreenMode(int mode) {
        return mode == 1;
    }

    /**
     * 进入全屏, hideNavigation 为 true 时同时隐藏虚拟导航栏 (滑动边缘可临时唤出)
     */
    public static void enterFullScreen(Window window, boolean hideNavigation) {
        int flags = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (hideNavigation) {
            // With IMMERSIVE_STICKY, an edge swipe shows the bars briefly and they hide again by
            // themselves.
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * 退出全屏, hideNavigation 为 false 时恢复显示虚拟导航栏
     */
    public static void exitFullScreen(Window window, boolean hideNavigation) {
        int flags = View.SYSTEM_UI_FLAG_VISIBLE;
        if (hideNavigation) {
            flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
        // 1.5 gives 15 px, and 3 dp at density 1.75 gives 5.25 + 0.5, truncated to 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 屏幕实际宽度(px), 包括虚拟导航栏 */
    public static int getRealWidth(Window window) {
        return getRealMetrics(window).widthPixels;
    }

    /** 屏幕实际高度(px), 包括虚拟导航栏 */
    public static int getRealHeight(Window window) {
        return getRealMetrics(window).heightPixels;
    }

    /** 实际尺寸大于应用可用尺寸时, 说明有虚拟导航栏 */
    public static boolean hasNavigationBar(Window window) {
        DisplayMetrics real = getRealMetrics(window);
        DisplayMetrics usable = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(usable);
        // Either dimension being larger counts, which covers a bar at the bottom as well as one at
        // the side in landscape.
        return real.widthPixels > usable.widthPixels || real.heightPixels > usable.heightPixels;
    }

    /** 毫秒转为 mm:ss, 超过一小时为 h:mm:ss */
    public static String stringForTime(long ms) {
        // Negative input shows as zero. For example, 3,725,000 ms is 3,725 s and gives 1:02:05,
        // while 65,000 ms gives 01:05.
        long totalSeconds = Math.max(ms, 0) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            // Locale.US keeps the digits ASCII whatever the device language is.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    private static DisplayMetrics getRealMetrics(Window window) {
        DisplayMetrics metrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}

// Stand-in for the Umeng analytics SDK, an outside statistics service that is not rebuilt here
// (its common SDK is served by no registry): every call is accepted and nothing is recorded or sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    /**
     * Ignores its argument; Umeng's SDK starts session tracking here.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void openActivityDurationTrack(boolean track) {
    }
}

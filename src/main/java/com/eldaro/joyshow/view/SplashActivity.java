/*
 * Launch screen that waits 1.5 seconds and then routes: to setup on first open, to the welcome
 * screen when accessToken is empty, and otherwise to MainActivity. While waiting, it records the
 * device model and the height taken by on-screen navigation keys in AppState.
 */
package com.eldaro.joyshow.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import butterknife.ButterKnife;

import com.eldaro.joyshow.AppState;
import com.eldaro.joyshow.R;
import com.eldaro.joyshow.util.LogUtil;
import com.eldaro.joyshow.view.manager.MyBaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;

public class SplashActivity extends MyBaseActivity {


    private boolean firstOpen = false;

    private void goToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Reads the full display height by calling getRealMetrics through reflection; if the call
     * fails, the result stays 0.
     */
    private int getRealScreenHeight() {
        int heightPixels = 0;
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            @SuppressWarnings("rawtypes")
            Class cls = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = cls.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            heightPixels = dm.heightPixels;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return heightPixels;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launch only brought an existing task to the front, the splash closes at once,
        // so the screens already running are shown instead of being routed again.
        if (0 != (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
        ButterKnife.inject(this);

        MobclickAgent.openActivityDurationTrack(false);
        //获取本地标识
        firstOpen = (Boolean) prefs.get("firstOpen", true);
        handler.postDelayed(new Runnable() {
            public void run() {
                if (firstOpen) {
                    navigateTo(SetupActivity.class);
                } else if (TextUtils.isEmpty(accessToken)) {
                    Intent intent = new Intent(context, WelcomeActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    goToMain();
                }
            }
        }, 1500);

        AppState.deviceModel = Build.MODEL;
        LogUtil.info("机型: " + AppState.deviceModel);

        // The real height minus the usable height gives the navigation key height, for example
        // 1920 - 1794 = 126 pixels. If the reflective read returned 0, the result is negative.
        AppState.virtualKeyHeight = getRealScreenHeight() - getWindowManager().getDefaultDisplay().getHeight();
        LogUtil.debug("GlobalParams.virtualKey -->" + AppState.virtualKeyHeight);
        LogUtil.debug("GlobalParams.gAccessToken -->" + AppState.accessToken);
    }
}

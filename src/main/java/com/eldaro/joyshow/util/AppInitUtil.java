/*
 * Static helpers for start-up and shutdown: cancelling all HTTP calls, starting analytics and the
 * WiFi library, stopping a runtime watchdog thread through reflection, and reading the version
 * name.
 */
package com.eldaro.joyshow.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.joyshow.library.http.HttpManager;
import com.likangr.easywifi.lib.EasyWifi;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * <p>Title: App初始化类</p>
 */
public class AppInitUtil {
    /**
     * 取消所有请求
     */
    public static void stopTasks() {
        HttpManager.getInstance().cancelAll();
    }
    
    /**
     * 初始化友盟分析平台
     */
    public static void initUmeng(Application app){
        // Initialises analytics as a phone device with log encryption on, and turns off automatic
        // activity duration tracking.
        UMConfigure.init(app, UMConfigure.DEVICE_TYPE_PHONE,"");
        //开启日志加密
        UMConfigure.setEncryptEnabled(true);
        MobclickAgent.openActivityDurationTrack(false);
    }
    
    /**
     * 初始化wifi库
     */
    public static void initWifi(Application app){
        EasyWifi.initCore(app);
    }

    /**
     * 通过反射停止FinalizerWatchdogDaemon
     */
    public static void disableFinalizerWatchdog() {
        try {
            // Looks up the runtime's finalizer watchdog class and calls the stop() declared on its
            // superclass against the static INSTANCE. On a runtime without these members the
            // lookup throws, and the exception is only logged.
            Class clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Method method = clazz.getSuperclass().getDeclaredMethod("stop");
            method.setAccessible(true);
            Field field = clazz.getDeclaredField("INSTANCE");
            field.setAccessible(true);
            Object o = field.get(null);
            method.invoke(o);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取一般版本名
     *
     * @return 软件版本名称
     */
    public static String getVersionName(Context context) {
        // A null context returns null, and a failed package lookup also returns null after
        // logging.
        if (context == null) return null;

        String verName = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            verName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }
}

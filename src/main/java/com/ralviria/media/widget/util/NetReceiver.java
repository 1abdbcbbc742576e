/*
 * A single process-wide receiver turns connectivity broadcasts into a coarse network class and
 * passes real changes on to its listeners. register records the current class first, so the sticky
 * broadcast delivered right after registering compares equal and is dropped. onReceive reports
 * only when the class differs from the last one seen, together with whether the app's process is
 * in the foreground. Listeners live in a copy-on-write list, so adding or removing one during a
 * callback does not disturb the loop. Registration goes through the application context, so it is
 * not tied to the activity that asked for it.
 */
package com.ralviria.media.widget.util;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网络变化监听 (需要 ACCESS_NETWORK_STATE 权限)
 */
public class NetReceiver extends BroadcastReceiver {

    public enum NetType {
        NET_NO, NET_2G, NET_3G, NET_4G, NET_5G, NET_WIFI
    }

    public interface NetworkListener {
        /**
         * @param current 当前网络类型
         * @param isBackground 应用是否在后台
         */
        void onNetworkChanged(NetType current, boolean isBackground);
    }

    /**
     * This is an eagerly created singleton; registered, lastType and the listener list all belong
     * to this one object.
     */
    private static final NetReceiver instance = new NetReceiver();

    private final List<NetworkListener> listeners = new CopyOnWriteArrayList<NetworkListener>();
    /**
     * This flag prevents registering twice, which would deliver each broadcast twice. It also
     * prevents unregistering while not registered, which makes unregisterReceiver throw
     * IllegalArgumentException.
     */
    private boolean registered;
    private NetType lastType;

    public static NetReceiver getInstance() {
        return instance;
    }

    public synchronized void register(Context context) {
        if (registered) {
            return;
        }
        // 记下注册时的网络, 注册后立即收到的粘性广播不算变化
        lastType = getNetworkType(context);
        context.getApplicationContext().registerReceiver(this,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registered = true;
    }

    public synchronized void unregister(Context context) {
        if (!registered) {
            return;
        }
        context.getApplicationContext().unregisterReceiver(this);
        registered = false;
    }

    public void addListener(NetworkListener listener) {
        // Duplicates are ignored, so each listener is notified at most once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(NetworkListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetType current = getNetworkType(context);
        // Only a change of class counts. Moving from one Wi-Fi network to another, or between two
        // LTE cells, reports nothing.
        if (current == lastType) {
            return;
        }
        lastType = current;
        // This is computed once per change and handed to every listener.
        boolean background = isBackground(context);
        for (NetworkListener listener : listeners) {
            listener.onNetworkChanged(current, background);
        }
    }

    @SuppressWarnings("deprecation")
    public static NetType getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetType.NET_NO;
        }
        // Any connected type other than mobile maps to NET_WIFI.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            // 非蜂窝网络(wifi, 以太网等)不产生流量费用, 按wifi处理
            return NetType.NET_WIFI;
        }
        // The mobile subtype is bucketed by generation. HSPAP lands in NET_3G and NR in NET_5G,
        // while LTE and any subtype not listed fall to NET_4G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NetType.NET_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NetType.NET_3G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetType.NET_5G;
            default:
                // LTE 及未知的蜂窝类型: 同样收取流量费用
                return NetType.NET_4G;
        }
    }

    private static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A missing process list is treated as background.
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // This finds the process named after the package. Only IMPORTANCE_FOREGROUND counts as
            // foreground, so a visible process, or no matching process at all, reports background.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance
                        != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }
}

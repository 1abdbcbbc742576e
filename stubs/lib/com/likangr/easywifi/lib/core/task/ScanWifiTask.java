// Stand-in for EasyWifi (com.likangr.easywifi.lib), which no registry serves: starts a Wi-Fi scan
// and waits until results are there (read them with EasyWifi.getScanResults()).
package com.likangr.easywifi.lib.core.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Parcel;
import android.provider.Settings;

import com.likangr.easywifi.lib.EasyWifi;

public class ScanWifiTask extends WifiTask {
    private long scanWifiTimeoutMs;
    private int scanWifiWay;
    private boolean isAutoSwitchToThroughSystemWifi;
    private BroadcastReceiver receiver;

    /**
     * scanWifiWay: only EasyWifi.SCAN_WIFI_WAY_INITIATIVE exists. isAutoSwitchToThroughSystemWifi:
     * if startScan is refused and no results are known, open the system Wi-Fi page (it scans).
     */
    public ScanWifiTask(long scanWifiTimeoutMs, int scanWifiWay, boolean isAutoSwitchToThroughSystemWifi,
                        WifiTaskCallback wifiTaskCallback) {
        super(wifiTaskCallback);
        this.scanWifiTimeoutMs = scanWifiTimeoutMs;
        this.scanWifiWay = scanWifiWay;
        this.isAutoSwitchToThroughSystemWifi = isAutoSwitchToThroughSystemWifi;
    }

    ScanWifiTask(Parcel in) {
        super(in);
        scanWifiTimeoutMs = in.readLong();
        scanWifiWay = in.readInt();
        isAutoSwitchToThroughSystemWifi = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(scanWifiTimeoutMs);
        dest.writeInt(scanWifiWay);
        dest.writeInt(isAutoSwitchToThroughSystemWifi ? 1 : 0);
    }

    public static final Creator<ScanWifiTask> CREATOR = new Creator<ScanWifiTask>() {
        @Override
        public ScanWifiTask createFromParcel(Parcel in) {
            return new ScanWifiTask(in);
        }

        @Override
        public ScanWifiTask[] newArray(int size) {
            return new ScanWifiTask[size];
        }
    };

    /** Succeeds once results are present (on SCAN_RESULTS_AVAILABLE_ACTION or a poll), else times out. */
    @Override
    void onPrepared() {
        if (!step(EasyWifi.CURRENT_STEP_START_SCAN)) {
            return;
        }
        boolean started;
        try {
            started = EasyWifi.getWifiManager().startScan();
        } catch (RuntimeException e) {
            fail(EasyWifi.FAIL_REASON_SCAN_WIFI_UNKNOWN);
            return;
        }
        if (!started && !hasResults()) {
            if (!isAutoSwitchToThroughSystemWifi) {
                fail(EasyWifi.FAIL_REASON_SCAN_WIFI_REQUEST_NOT_SATISFIED);
                return;
            }
            app.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        if (!step(EasyWifi.CURRENT_STEP_WAIT_SCAN_RESULTS)) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (isActive() && hasResults()) {
                    succeed();
                }
            }
        };
        app.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        poll(scanWifiTimeoutMs, new Check() {
            @Override
            public boolean settle(boolean timedOut) {
                boolean found = hasResults();
                if (found) {
                    succeed();
                } else if (timedOut) {
                    fail(EasyWifi.FAIL_REASON_SCAN_WIFI_TIMEOUT);
                }
                return found || timedOut;
            }
        });
    }

    private static boolean hasResults() {
        return !EasyWifi.getScanResults().isEmpty();
    }

    @Override
    void onStop() {
        if (receiver != null) {
            app.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}

// Stand-in for EasyWifi (com.likangr.easywifi.lib), which no registry serves: entry point holding
// the Wi-Fi service, the step and fail-reason codes, and the task queue front end.
package com.likangr.easywifi.lib;

import android.app.Application;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.likangr.easywifi.lib.core.task.WifiTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class EasyWifi {
    public static final int SCAN_WIFI_WAY_INITIATIVE = 1;

    // Running steps, reported through WifiTaskCallback.onTaskRunningCurrentStep.
    public static final int CURRENT_STEP_CHECK_PERMISSIONS = 10;
    public static final int CURRENT_STEP_REQUEST_PERMISSIONS = 11;
    public static final int CURRENT_STEP_ENABLE_WIFI = 12;
    public static final int CURRENT_STEP_PREPARE_SUCCESS = 13;
    public static final int CURRENT_STEP_START_SCAN = 14;
    public static final int CURRENT_STEP_WAIT_SCAN_RESULTS = 15;
    public static final int CURRENT_STEP_ADD_NETWORK = 16;
    public static final int CURRENT_STEP_ENABLE_NETWORK = 17;
    public static final int CURRENT_STEP_WAIT_CONNECTED = 18;

    // Fail reasons, read through WifiTask.getFailReason.
    public static final int FAIL_REASON_NONE = 0;
    public static final int FAIL_REASON_ENABLE_WIFI_REFUSED = 1;
    public static final int FAIL_REASON_ENABLE_WIFI_TIMEOUT = 2;
    public static final int FAIL_REASON_CONNECT_TO_WIFI_INVALID_PARAMS = 8;
    public static final int FAIL_REASON_CONNECT_TO_WIFI_ADD_NETWORK_FAILED = 9;
    public static final int FAIL_REASON_CONNECT_TO_WIFI_ENABLE_NETWORK_FAILED = 10;
    public static final int FAIL_REASON_CONNECT_TO_WIFI_TIMEOUT = 11;
    public static final int FAIL_REASON_SCAN_WIFI_REQUEST_NOT_SATISFIED = 16;
    public static final int FAIL_REASON_SCAN_WIFI_TIMEOUT = 17;
    public static final int FAIL_REASON_SCAN_WIFI_UNKNOWN = 18;
    public static final int FAIL_REASON_PERMISSIONS_NOT_GRANTED = 19;

    private static WifiManager wifiManager;

    private EasyWifi() {
    }

    public static void initCore(Application application) {
        wifiManager = (WifiManager) application.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiTask.attachCore(application);
    }

    private static void checkInit() {
        if (wifiManager == null) {
            throw new IllegalStateException("EasyWifi.initCore(Application) has not been called");
        }
    }

    public static WifiManager getWifiManager() {
        checkInit();
        return wifiManager;
    }

    /** Queues the task; tasks run one after another on the main thread. Any thread may call this. */
    public static void postTask(WifiTask task) {
        checkInit();
        WifiTask.queue(task, true);
    }

    /** Cancels a queued or running task (onTaskCancel); null or unknown tasks are ignored. */
    public static void cancelTask(WifiTask task) {
        checkInit();
        WifiTask.queue(task, false);
    }

    public static void cancelAllTasks() {
        checkInit();
        for (WifiTask task : WifiTask.snapshot()) {
            WifiTask.queue(task, false);
        }
    }

    /** A copy of the queued and running tasks, the running one first. */
    public static ArrayList<WifiTask> getUnmodifiableCurrentTasks() {
        checkInit();
        return WifiTask.snapshot();
    }

    /** The latest scan results, one per non-empty SSID (the strongest one kept). */
    public static List<ScanResult> getScanResults() {
        checkInit();
        LinkedHashMap<String, ScanResult> strongest = new LinkedHashMap<>();
        List<ScanResult> results = wifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                ScanResult kept = strongest.get(result.SSID);
                if (!TextUtils.isEmpty(result.SSID) && (kept == null || result.level > kept.level)) {
                    strongest.put(result.SSID, result);
                }
            }
        }
        return new ArrayList<>(strongest.values());
    }

    /** The saved network with this (unquoted) SSID; a null or empty bssid matches any. */
    public static WifiConfiguration getConfiguredWifiConfiguration(String ssid, String bssid) {
        checkInit();
        return ssid == null ? null : findConfigured("\"" + ssid + "\"", bssid, -1);
    }

    /** The saved network behind a connection info, by its (quoted) SSID or its network id. */
    public static WifiConfiguration getConfiguredWifiConfiguration(WifiInfo wifiInfo) {
        checkInit();
        return wifiInfo == null ? null : findConfigured(wifiInfo.getSSID(), null, wifiInfo.getNetworkId());
    }

    private static WifiConfiguration findConfigured(String quotedSsid, String bssid, int networkId) {
        List<WifiConfiguration> configurations;
        try {
            configurations = wifiManager.getConfiguredNetworks();
        } catch (SecurityException e) {
            return null;
        }
        if (configurations == null) {
            return null;
        }
        for (WifiConfiguration configuration : configurations) {
            boolean sameNetwork = (networkId != -1 && configuration.networkId == networkId)
                    || (quotedSsid != null && quotedSsid.equals(configuration.SSID));
            boolean sameBssid = TextUtils.isEmpty(bssid) || configuration.BSSID == null
                    || bssid.equalsIgnoreCase(configuration.BSSID);
            if (sameNetwork && sameBssid) {
                return configuration;
            }
        }
        return null;
    }
}

// Stand-in for EasyWifi (com.likangr.easywifi.lib), which no registry serves: joins a Wi-Fi network
// (a new one from SSID/password/scheme, or an already saved WifiConfiguration) and waits until the
// connection to it is up.
package com.likangr.easywifi.lib.core.task;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcel;
import android.text.TextUtils;

import com.likangr.easywifi.lib.EasyWifi;

public class ConnectToWifiTask extends WifiTask {
    private String ssid;
    private String bssid;
    private String password;
    private String encryptionScheme;
    private WifiConfiguration wifiConfiguration;
    private long connectToWifiTimeoutMs;

    /** @param encryptionScheme "NONE", "WEP" or "PSK" (as from WifiEncryptionScheme) */
    public ConnectToWifiTask(String ssid, String bssid, String password, String encryptionScheme,
                             long connectToWifiTimeoutMs, WifiTaskCallback wifiTaskCallback) {
        super(wifiTaskCallback);
        this.ssid = ssid;
        this.bssid = bssid;
        this.password = password;
        this.encryptionScheme = encryptionScheme;
        this.connectToWifiTimeoutMs = connectToWifiTimeoutMs;
    }

    /** Reconnects to a saved network (its networkId must not be -1); the callback may be null. */
    public ConnectToWifiTask(WifiConfiguration wifiConfiguration, long connectToWifiTimeoutMs,
                             WifiTaskCallback wifiTaskCallback) {
        super(wifiTaskCallback);
        this.wifiConfiguration = wifiConfiguration;
        this.connectToWifiTimeoutMs = connectToWifiTimeoutMs;
    }

    ConnectToWifiTask(Parcel in) {
        super(in);
        ssid = in.readString();
        bssid = in.readString();
        password = in.readString();
        encryptionScheme = in.readString();
        wifiConfiguration = in.readParcelable(WifiConfiguration.class.getClassLoader());
        connectToWifiTimeoutMs = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(ssid);
        dest.writeString(bssid);
        dest.writeString(password);
        dest.writeString(encryptionScheme);
        dest.writeParcelable(wifiConfiguration, flags);
        dest.writeLong(connectToWifiTimeoutMs);
    }

    public static final Creator<ConnectToWifiTask> CREATOR = new Creator<ConnectToWifiTask>() {
        @Override
        public ConnectToWifiTask createFromParcel(Parcel in) {
            return new ConnectToWifiTask(in);
        }

        @Override
        public ConnectToWifiTask[] newArray(int size) {
            return new ConnectToWifiTask[size];
        }
    };

    /** Step CURRENT_STEP_PREPARE_SUCCESS has just been reported, before anything is added. */
    @Override
    void onPrepared() {
        WifiManager wifiManager = EasyWifi.getWifiManager();
        WifiConfiguration configuration = wifiConfiguration != null ? wifiConfiguration : buildConfiguration();
        if (configuration == null || TextUtils.isEmpty(configuration.SSID)
                || (configuration == wifiConfiguration && configuration.networkId == -1)) {
            fail(EasyWifi.FAIL_REASON_CONNECT_TO_WIFI_INVALID_PARAMS);
            return;
        }
        final String targetSsid = configuration.SSID;
        int networkId = configuration.networkId;
        if (configuration != wifiConfiguration) {
            if (!step(EasyWifi.CURRENT_STEP_ADD_NETWORK)) {
                return;
            }
            networkId = wifiManager.addNetwork(configuration);
            if (networkId == -1) {
                fail(EasyWifi.FAIL_REASON_CONNECT_TO_WIFI_ADD_NETWORK_FAILED);
                return;
            }
        }
        if (!step(EasyWifi.CURRENT_STEP_ENABLE_NETWORK)) {
            return;
        }
        if (!wifiManager.enableNetwork(networkId, true)) {
            fail(EasyWifi.FAIL_REASON_CONNECT_TO_WIFI_ENABLE_NETWORK_FAILED);
            return;
        }
        wifiManager.reconnect();
        if (!step(EasyWifi.CURRENT_STEP_WAIT_CONNECTED)) {
            return;
        }
        poll(connectToWifiTimeoutMs, new Check() {
            @Override
            public boolean settle(boolean timedOut) {
                boolean connected = isConnectedTo(targetSsid);
                if (connected) {
                    succeed();
                } else if (timedOut) {
                    fail(EasyWifi.FAIL_REASON_CONNECT_TO_WIFI_TIMEOUT);
                }
                return connected || timedOut;
            }
        });
    }

    private WifiConfiguration buildConfiguration() {
        if (TextUtils.isEmpty(ssid)) {
            return null;
        }
        WifiConfiguration configuration = new WifiConfiguration();
        configuration.SSID = quote(ssid);
        configuration.BSSID = TextUtils.isEmpty(bssid) ? null : bssid;
        if ("PSK".equals(encryptionScheme)) {
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            configuration.preSharedKey = quote(password);
        } else if ("WEP".equals(encryptionScheme)) {
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            // Hex keys (10/26/58 digits) go in bare, text keys quoted.
            boolean hex = password != null && password.matches("[0-9A-Fa-f]{10}|[0-9A-Fa-f]{26}|[0-9A-Fa-f]{58}");
            configuration.wepKeys[0] = hex ? password : quote(password);
            configuration.wepTxKeyIndex = 0;
        } else if (encryptionScheme == null || "NONE".equals(encryptionScheme)) {
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            return null; // EAP and unknown schemes cannot be joined from a password alone.
        }
        return configuration;
    }

    /** Connected: the connection info names the SSID and the link is up (IP or Wi-Fi network). */
    private static boolean isConnectedTo(String targetSsid) {
        WifiInfo info = EasyWifi.getWifiManager().getConnectionInfo();
        if (info == null || !unquote(targetSsid).equals(unquote(info.getSSID()))) {
            return false;
        }
        if (info.getSupplicantState() == SupplicantState.COMPLETED && info.getIpAddress() != 0) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = cm == null ? null : cm.getActiveNetworkInfo();
        return active != null && active.getType() == ConnectivityManager.TYPE_WIFI && active.isConnected();
    }

    private static String quote(String text) {
        return "\"" + (text == null ? "" : text) + "\"";
    }

    private static String unquote(String text) {
        return text == null ? "" : text.replaceAll("^\"(.*)\"$", "$1");
    }
}

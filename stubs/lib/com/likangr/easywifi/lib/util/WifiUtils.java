// Stand-in for EasyWifi (com.likangr.easywifi.lib), which no registry serves: Wi-Fi helpers.
package com.likangr.easywifi.lib.util;

import android.net.wifi.ScanResult;

public final class WifiUtils {
    private WifiUtils() {
    }

    public static boolean isNeedPassword(ScanResult scanResult) {
        return !"NONE".equals(WifiEncryptionScheme.getEncryptionSchemeByScanResult(scanResult));
    }
}

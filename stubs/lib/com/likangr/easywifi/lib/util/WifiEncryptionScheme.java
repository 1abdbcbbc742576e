// Stand-in for EasyWifi (com.likangr.easywifi.lib), which no registry serves: reads the security
// scheme ("NONE", "WEP", "PSK" or "EAP") from a scan result's capabilities.
package com.likangr.easywifi.lib.util;

import android.net.wifi.ScanResult;

public final class WifiEncryptionScheme {
    private WifiEncryptionScheme() {
    }

    public static String getEncryptionSchemeByScanResult(ScanResult scanResult) {
        String capabilities = scanResult.capabilities == null ? "" : scanResult.capabilities;
        String scheme = "NONE";
        // Later entries win, so "[WPA2-EAP...]" is EAP even when WEP/PSK text also appears.
        for (String candidate : new String[]{"WEP", "PSK", "EAP"}) {
            if (capabilities.contains(candidate)) {
                scheme = candidate;
            }
        }
        return scheme;
    }
}

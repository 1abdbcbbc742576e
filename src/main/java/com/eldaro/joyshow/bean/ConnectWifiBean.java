/*
 * Bundles the details for joining a Wi-Fi network and an access point: network SSID and BSSID, AP
 * SSID, security type, password and a capabilities string. It implements Serializable so an
 * instance can be passed or stored whole, and only its getters and setters touch its state.
 */
package com.eldaro.joyshow.bean;

import java.io.Serializable;

public class ConnectWifiBean implements Serializable {
    /**
     * Kept fixed so serialized copies can still be read after compatible field changes; changing
     * it makes older serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String wifiSSID;
    private String apSSID;
    private String wifiSecurityType;
    private String wifiPwd;
    private String wifiBSSID;
    private String capabilities;

    public ConnectWifiBean() {
    }

    /**
     * Parameter order differs from field order: BSSID and capabilities come second and third,
     * before the AP SSID, so positional callers must follow this signature and not the field list.
     */
    public ConnectWifiBean(String wifiSSID, String wifiBSSID, String capabilities, String apSSID, String wifiSecurityType, String wifiPwd) {
        this.wifiSSID = wifiSSID;
        this.apSSID = apSSID;
        this.wifiSecurityType = wifiSecurityType;
        this.wifiPwd = wifiPwd;
        this.wifiBSSID = wifiBSSID;
        this.capabilities = capabilities;
    }

    public String getWifiPwd() {
        return wifiPwd;
    }

    public void setWifiPwd(String wifiPwd) {
        this.wifiPwd = wifiPwd;
    }

    public String getWifiSSID() {
        return wifiSSID;
    }

    public void setWifiSSID(String wifiSSID) {
        this.wifiSSID = wifiSSID;
    }

    public String getApSSID() {
        return apSSID;
    }

    public void setApSSID(String apSSID) {
        this.apSSID = apSSID;
    }

    public String getWifiSecurityType() {
        return wifiSecurityType;
    }

    public void setWifiSecurityType(String wifiSecurityType) {
        this.wifiSecurityType = wifiSecurityType;
    }

    public String getWifiBSSID() {
        return wifiBSSID;
    }

    public void setWifiBSSID(String wifiBSSID) {
        this.wifiBSSID = wifiBSSID;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }
}

/*
 * Exposes address and port through getters only, with no setters.
 */
package com.eldaro.joyshow.config;

/**
 * Description :ServerInfo
 */

public class ServerInfo {
    String address;
    int port;

    public int getPort() {
        return port;
    }

    public String getAddress() {
        return address;
    }
}

/*
 * Holds a host and a path that are set through setters; only same-package code can read them.
 */
package com.eldaro.joyshow.config;

public class ConnectionConfig {
    String host;
    String path;

    public void setHost(String host) {
        this.host = host;
    }

    public void setPath(String path) {
        this.path = path;
    }
}

/*
 * Adds a read-only label to ServerInfo's address and port.
 */
package com.eldaro.joyshow.config;

public class DetailedServerInfo extends ServerInfo {
    String label;

    public String getLabel() {
        return label;
    }
}

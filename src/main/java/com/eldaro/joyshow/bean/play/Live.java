/*
 * Holds one stream address, read through getUrl; nothing in this class sets it.
 */
package com.eldaro.joyshow.bean.play;

/**
 * The data of a live-url reply.
 */
public class Live {
    private String url;

    public String getUrl() {
        return url;
    }
}

/*
 * Pairs a start string and an end string with no parsing or validation.
 */
package com.eldaro.joyshow.bean;

public class VideoRange {
    public String start;

    public String end;
}

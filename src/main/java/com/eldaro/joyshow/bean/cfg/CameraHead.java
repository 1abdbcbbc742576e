/*
 * Setters fill verify and length, and no getter in this class reads them back.
 */
package com.eldaro.joyshow.bean.cfg;

/**
 * Head of the configuration sent to a camera: the checksum and the length of the data part.
 */
public class CameraHead {
    private String verify;
    private int length;

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public void setLength(int length) {
        this.length = length;
    }
}

/*
 * Envelope shared by the reply beans. The base getData returns null, so a subclass that does not
 * override it reports no data, and callers still check result before using the data.
 */
package com.eldaro.joyshow.bean;

/**
 * Envelope of a cloud reply: result 0 is success, info the server's text. Subclasses declare the
 * data field with its own type and return it from getData.
 */
public class BaseBean {
    private int result;
    private String info;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public Object getData() {
        return null;
    }
}

/*
 * Describes one camera device with identity, stream URLs, status and error fields, and is
 * serializable as a whole. Several getters read fields under other names, and MyCamera reads the
 * package-private fields directly.
 */
package com.eldaro.joyshow.bean.cemara;

import java.io.Serializable;

public class Camera implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Package-private, so MyCamera, in the same package, reads these directly in its toString.
     */
    int error_code;
    String error_msg;
    String share;
    int status;
    String thumbnail;
    public String deviceGUID;
    public String liveurl;
    public String recordurl;
    public String deviceName;
    public String deviceType;
    public String authCode;
    public String deviceDesc;
    public String accessInetAddr;
    /**
     * 表示创建时间
     */
    public String createTime;
    /**
     * 表示更新时间
     */
    public String updateTime;
    public String deviceImageUrl;
    /**
     * 表示在线状态
     */
    public int onlineStatus;
    private String app_id;

    public String getApp_id() {
        return app_id;
    }

    /**
     * Reads deviceDesc, which setDescription writes; getDeviceid and setDeviceid use deviceGUID in
     * the same way.
     */
    public String getDescription() {
        return deviceDesc;
    }

    public String getDeviceid() {
        return deviceGUID;
    }

    public int getError_code() {
        return error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    /**
     * Returns "0" when share is null, so MyCamera.compareTo can parse it as an integer.
     */
    public String getShare() {
        return share == null ? "0" : share;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Reads deviceImageUrl, while setThumbnail writes the separate thumbnail field, so a value
     * passed to setThumbnail is not returned here.
     */
    public String getThumbnail() {
        return deviceImageUrl;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setDescription(String deviceDesc) {
        this.deviceDesc = deviceDesc;
    }

    public void setDeviceid(String deviceGUID) {
        this.deviceGUID = deviceGUID;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

}

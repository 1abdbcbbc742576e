/*
 * Holds a timed-switch reply as Gson reads it: the int under iDeviceControl and the list of
 * CameraOpenParam windows under openTm, the same window type that CameraRecordResponse uses.
 */
package com.eldaro.joyshow.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Description :CameraResponse
 */

public class CameraResponse {

    @SerializedName("iDeviceControl")
    private int deviceControl;//是否启用定时开关
    /**
     * Is null, not empty, when the JSON lacks openTm or the two-argument constructor receives
     * null.
     */
    @SerializedName("openTm")
    private List<CameraOpenParam> CameraOpenParamList;

    public int getDeviceControl() {
        return deviceControl;
    }

    public void setDeviceControl(int deviceControl) {
        this.deviceControl = deviceControl;
    }

    public List<CameraOpenParam> getCameraOpenParamList() {
        return CameraOpenParamList;
    }

    public void setCameraOpenParamList(List<CameraOpenParam> cameraOpenParamList) {
        CameraOpenParamList = cameraOpenParamList;
    }

    public CameraResponse(int deviceControl, List<CameraOpenParam> cameraOpenParamList) {
        this.deviceControl = deviceControl;
        CameraOpenParamList = cameraOpenParamList;
    }
}

/*
 * Holds a recording-schedule reply as Gson reads it: the int under iEnableRecord and the list of
 * CameraOpenParam windows under RecTm.
 */
package com.eldaro.joyshow.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CameraRecordResponse {

    /**
     * Stays 0 when the JSON has no iEnableRecord key.
     */
    @SerializedName("iEnableRecord")
    private int deviceControl;
    @SerializedName("RecTm")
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

    public CameraRecordResponse(int deviceControl, List<CameraOpenParam> cameraOpenParamList) {
        this.deviceControl = deviceControl;
        CameraOpenParamList = cameraOpenParamList;
    }

    /**
     * Gives Gson a no-argument constructor, so field defaults apply before the JSON values are
     * filled in.
     */
    public CameraRecordResponse() {
    }
}

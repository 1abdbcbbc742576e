/*
 * Carries one time window for a camera: a property string, a days string, and start and end times,
 * all kept as strings. Gson maps the fields to the short JSON keys on each annotation. Android's
 * Parcelable support moves an instance between components through writeToParcel and CREATOR.
 */
package com.eldaro.joyshow.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CameraOpenParam implements Parcelable {
    @SerializedName("TmPrty")
    private String OpenTmProperty;
    @SerializedName("Days")
    private String OpenTmDays;
    @SerializedName("STm")
    private String StartTm;
    @SerializedName("ETm")
    private String EndTm;

    public CameraOpenParam(String openTmProperty, String openTmDays, String startTm, String endTm) {
        OpenTmProperty = openTmProperty;
        OpenTmDays = openTmDays;
        StartTm = startTm;
        EndTm = endTm;

    }

    /**
     * Leaves OpenTmProperty null, so a parcel round trip writes and reads back a null string for
     * it.
     */
    public CameraOpenParam(String openTmDays, String startTm, String endTm) {
        OpenTmDays = openTmDays;
        StartTm = startTm;
        EndTm = endTm;
    }

    public void setOpenTmProperty(String openTmProperty) {
        OpenTmProperty = openTmProperty;
    }

    public void setOpenTmDays(String openTmDays) {
        OpenTmDays = openTmDays;
    }

    public void setStartTm(String startTm) {
        StartTm = startTm;
    }

    public void setEndTm(String endTm) {
        EndTm = endTm;
    }

    public CameraOpenParam() {
    }

    public String getOpenTmProperty() {
        return OpenTmProperty;
    }

    public String getOpenTmDays() {
        return OpenTmDays;
    }

    public String getStartTm() {
        return StartTm;
    }

    public String getEndTm() {
        return EndTm;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(OpenTmProperty);
        dest.writeString(OpenTmDays);
        dest.writeString(StartTm);
        dest.writeString(EndTm);
    }

    /**
     * Rebuilds an instance through the no-argument constructor and direct field writes, bypassing
     * the setters.
     */
    public static final Parcelable.Creator<CameraOpenParam> CREATOR = new Parcelable.Creator<CameraOpenParam>() {

        @Override
        public CameraOpenParam createFromParcel(Parcel source) {
            CameraOpenParam cameraOpenParam = new CameraOpenParam();
            cameraOpenParam.OpenTmProperty = source.readString();
            cameraOpenParam.OpenTmDays = source.readString();
            cameraOpenParam.StartTm = source.readString();
            cameraOpenParam.EndTm = source.readString();

            return cameraOpenParam;
        }

        @Override
        public CameraOpenParam[] newArray(int size) {
            return new CameraOpenParam[size];
        }
    };
}

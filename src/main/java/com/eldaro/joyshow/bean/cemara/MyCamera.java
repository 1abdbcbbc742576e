/*
 * Extends Camera with stream id, cvr day, expiry and cvr end time fields plus an own-device flag.
 * compareTo orders cameras for list sorting by status, then share, then ownership, then
 * description.
 */
package com.eldaro.joyshow.bean.cemara;

public class MyCamera extends Camera implements Comparable<MyCamera> {
    private static final long serialVersionUID = 1L;

    private String stream_id;
    private int cvr_day;
    private String expire_time;
    private String cvr_end_time;
    /**
     * 是否为自己的设备，做此标志对列表进行排序
     */
    private boolean isMyOwnDevice;


    @Override
    public int compareTo(MyCamera another) {
        // Only a null argument fails this test, and it gives -1.
        if (!(another instanceof MyCamera))
            return -1;
        if (getStatus() < another.getStatus())
            return 1;
        if (getStatus() == another.getStatus()) {
            // Both shares go through Integer.parseInt: a null share reads as "0", but a
            // non-numeric share throws NumberFormatException.
            if (Integer.parseInt(getShare()) < Integer.parseInt(another.getShare()))
                return 1;
            // With equal shares, the own device returns 1 and so sorts after the other one.
            if (isMyOwnDevice != another.isMyOwnDevice && getShare().equals(another.getShare()))
                return isMyOwnDevice ? 1 : -1;
            // Reached with equal shares and equal ownership; a null description on either object
            // throws NullPointerException.
            if (getShare().equals(another.getShare()))
                return getDescription().compareTo(another.getDescription());
        }
        // Reached when this status is higher, or when status is equal and this share is higher,
        // which places this object first.
        return -1;
    }

    public int getCvr_day() {
        return cvr_day;
    }

    public String getCvr_end_time() {
        return cvr_end_time;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public String getStream_id() {
        return stream_id;
    }

    public void setCvr_day(int cvr_day) {
        this.cvr_day = cvr_day;
    }

    public void setCvr_end_time(String cvr_end_time) {
        this.cvr_end_time = cvr_end_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public boolean isMyOwnDevice() {
        return isMyOwnDevice;
    }

    public void setMyOwnDevice(boolean isMyOwnDevice) {
        this.isMyOwnDevice = isMyOwnDevice;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    @Override
    public String toString() {
        return "MyCamera{" +
                "stream_id='" + stream_id + '\'' +
                ", cvr_day=" + cvr_day +
                ", expire_time='" + expire_time + '\'' +
                ", cvr_end_time='" + cvr_end_time + '\'' +
                ", isMyOwnDevice=" + isMyOwnDevice +
                ", error_code=" + error_code +
                ", error_msg='" + error_msg + '\'' +
                ", share='" + share + '\'' +
                ", status=" + status +
                ", thumbnail='" + thumbnail + '\'' +
                ", deviceGUID='" + deviceGUID + '\'' +
                ", liveurl='" + liveurl + '\'' +
                ", recordurl='" + recordurl + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", authCode='" + authCode + '\'' +
                ", deviceDesc='" + deviceDesc + '\'' +
                ", accessInetAddr='" + accessInetAddr + '\'' +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", deviceImageUrl='" + deviceImageUrl + '\'' +
                ", onlineStatus=" + onlineStatus +
                '}';
    }
}

/*
 * Wraps a device-server lookup result in a nested Data object holding address, port, update time
 * and online status. Its toString methods print every field of both levels.
 */
package com.eldaro.joyshow.bean;

/**
 * Description :DeviceServerInfo
 */

public class DeviceServerInfo {
    /**
     * String constants whose values are key names; they are separate from the Data fields, and
     * nothing in this class reads them.
     */
    public static final String ServerIp = "deviceServerIp";
    public static final String ServerPort = "deviceServerPort";
    public static final String ExpireTime = "deviceServerTime";
    public static final String OnlineStatus = "onlineStatus";

    public Data data;

    @Override
    public String toString() {
        return "DeviceServerInfo{" +
                "data=" + data +
                '}';
    }

    public static class Data {
        public String subDeviceManagerNetAddr;
        public String subDeviceManagerPort;
        public String subDeviceManagerUpdateTime;
        /**
         * A plain int, so it reads 0 when the source gives no value.
         */
        public int onlineStatus;

        @Override
        public String toString() {
            return "Data{" +
                    "subDeviceManagerNetAddr='" + subDeviceManagerNetAddr + '\'' +
                    ", subDeviceManagerPort='" + subDeviceManagerPort + '\'' +
                    ", subDeviceManagerUpdateTime='" + subDeviceManagerUpdateTime + '\'' +
                    ", onlineStatus=" + onlineStatus +
                    '}';
        }
    }
}

/*
 * Holds process-wide mutable state in public static fields without synchronization, from a shared
 * Gson and thread pool to login values and the sub-device server's address, port and update time.
 */
package com.eldaro.joyshow;

import com.eldaro.joyshow.bean.cemara.MyCamera;
import com.eldaro.joyshow.bean.setting.ChannelData;
import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 临时保存状态
 */
public class AppState {
    public static final Gson gson = new Gson();

    public static ChannelData channelData = null;
    public static String deviceModel = "";
    public static ExecutorService executorService = Executors.newCachedThreadPool();

    public static List<MyCamera> cameraList = null;//相机列表
    public static int virtualKeyHeight = 0;

    public static String accessToken = null;
    public static String userGuid = null;

    /**
     * CameraListAdapter overwrites these from each server reply, but keeps the old port when the
     * reply's port is empty.
     */
    public static String subDeviceNetAddr = "1359128768";
    public static int subDevicePort = 7831;

    public static String subDeviceUpdateTime;
}

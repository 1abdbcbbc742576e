/*
 * Drives the last step of putting a camera onto a network. The phone joins the camera's own
 * hotspot through EasyWifi, sends configuration text to the camera over UDP, then polls a web
 * service until the camera is online or a two-minute countdown runs out. The Wi-Fi callback starts
 * a DeviceLinkThread once the hotspot connects; that worker blocks off the main thread and posts
 * every view change through handler. Before joining, the saved hotspot entry is removed and the
 * current Wi-Fi config is remembered, so the worker can reconnect the phone afterwards.
 */
package com.eldaro.joyshow.view.cfg;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eldaro.joyshow.AppState;
import com.eldaro.joyshow.R;
import com.eldaro.joyshow.api.http.HttpUtil;
import com.eldaro.joyshow.api.http.NetworkUtil;
import com.eldaro.joyshow.bean.ConnectWifiBean;
import com.eldaro.joyshow.bean.DeviceServerInfo;
import com.eldaro.joyshow.util.DialogUtil;
import com.eldaro.joyshow.util.LogUtil;
import com.eldaro.joyshow.util.PreferenceStore;
import com.eldaro.joyshow.util.ToastUtil;
import com.eldaro.joyshow.view.MainActivity;
import com.eldaro.joyshow.view.listener.ConfirmListener;
import com.eldaro.joyshow.view.manager.MyBaseActivity;
import com.likangr.easywifi.lib.EasyWifi;
import com.likangr.easywifi.lib.core.task.ConnectToWifiTask;
import com.likangr.easywifi.lib.core.task.WifiTask;
import com.likangr.easywifi.lib.core.task.WifiTaskCallback;
import com.likangr.easywifi.lib.util.Logger;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.List;

import org.json.JSONObject;

public class CfgCameraActivity3 extends MyBaseActivity {


	@InjectView(R.id.tv_actionbar_desc)
    TextView tv_actionbar_desc;

	@InjectView(R.id.tv_step3)
    TextView tv_step3;

	@InjectView(R.id.tv_device_config_fail_help)
    TextView tv_device_config_fail_help;

	@InjectView(R.id.rl_online_count_down)
    RelativeLayout rl_online_count_down;

	@InjectView(R.id.tv_online_count_down)
    TextView tv_online_count_down;

    //添加摄像头，设备连接等布局
	@InjectView(R.id.cfg_loading_icon)
    ImageView cfg_loading_icon;
	@InjectView(R.id.rl_loading)
    RelativeLayout rl_loading;
	@InjectView(R.id.tv_loading_desc)
    TextView tv_loading_desc;
	@InjectView(R.id.btn_again)
    Button btn_again;
    @InjectView(R.id.btn_cancle)
    Button btn_cancle;

    /**
     * Read once from the intent. Its ApSSID names the hotspot to join and to remove, and an empty
     * WifiSSID selects the shorter help text in onClickConnectWifiFail.
     */
    private ConnectWifiBean connectWifiBean;
    /**
     * Sent, in the default charset, as the body of every UDP packet to the camera.
     */
    private String sendCameraData;
    private ConnectToWifiTask connectTask;
    /**
     * Non-null once a device check has started; onSaveInstanceState reads this to decide whether
     * the check restarts after recreation.
     */
    private DeviceLinkThread connectThread;
    private String failTip;
    private String successTip;
    /**
     * Defaults to true when the extra is absent, which picks the change-network wording over the
     * first-time setup wording.
     */
    private boolean isFromChangeNetwork;
    /**
     * The network the phone was on before joining the hotspot. It is set in onRunningStep only
     * when Wi-Fi was connected, and the worker reconnects to it after the UDP exchange.
     */
    private WifiConfiguration savedWifiConfig;
    /**
     * Used twice: as the id the camera must echo in its UDP reply, and as the device GUID sent
     * when polling online status.
     */
    private String deviceId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cfg_camera_3);

        // loadIntentData must come first, because initViews picks its texts from
        // isFromChangeNetwork.
        loadIntentData();
        initViews();
        // After recreation, the Wi-Fi tasks saved in onSaveInstanceState are re-posted instead of
        // starting a second connection attempt, and a device check that had begun runs again.
        if (savedInstanceState != null) {
            restoreWifiTasks(savedInstanceState);
            if (savedInstanceState.getBoolean("device_check")) {
                startDeviceCheck();
            }
        } else {
            startConnecting();
        }
    }

    /**
     * 加载Intent数据
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        connectWifiBean = (ConnectWifiBean) intent.getSerializableExtra("ConnectWifiBean");
        sendCameraData = intent.getStringExtra("sendCameraData");
        LogUtil.log(tag, "mSendCameraData=" + sendCameraData);
        deviceId = intent.getStringExtra("deviceId");
        isFromChangeNetwork = intent.getBooleanExtra("is_from_change_network", true);
        failTip = isFromChangeNetwork ? "更改网络失败" : "设备适配失败";
        successTip = isFromChangeNetwork ? "更改网络成功" : "设备适配成功";

    }

    /**
     * 初始化UI
     */
    private void initViews() {
        // Binds the view fields, so no view field may be touched before this call.
        ButterKnife.inject(this);

        tv_step3.setText(isFromChangeNetwork ? "网络更改中" : "第三步：设备适配中");
        tv_loading_desc.setText(isFromChangeNetwork ? "更改中..." : "适配中...");

        //隐藏标题
        tv_actionbar_desc.setVisibility(View.GONE);

        //连接旋转动画
        DialogUtil.spinView(cfg_loading_icon);
    }

    /**
     * 准备连接
     * 界面操作，启动Wi-Fi连接
     */
    private void startConnecting() {
        // Retry stays disabled while an attempt is in flight; the failure paths below enable it
        // again.
        btn_again.setEnabled(false);
        rl_online_count_down.setVisibility(View.GONE);
        rl_loading.setVisibility(View.VISIBLE);
        tv_device_config_fail_help.setVisibility(View.GONE);
        // Joins the camera hotspot with a 20 000 ms timeout. Progress arrives in wifiTaskCallback,
        // whose success hook starts the device check.
        connectTask = new ConnectToWifiTask(connectWifiBean.getApSSID(), "", "123456789", "PSK", 20 * 1000, wifiTaskCallback);
        EasyWifi.postTask(connectTask);
    }

    /**
     * 连接设备热点成功，向设备发送配置数据，检测设备是否上线
     */
    private void startDeviceCheck() {
        // Runs on the shared executor, so the Thread subclass serves only as a Runnable here.
        connectThread = new DeviceLinkThread();
        AppState.executorService.execute(connectThread);
    }

    /**
     * 删除已保存的连接
     */
    private boolean removeSavedNetwork() {
        // Looks up the saved configuration by hotspot SSID. Nothing saved counts as success;
        // otherwise the result is whether WifiManager accepted the removal.
        WifiConfiguration configuration = EasyWifi.getConfiguredWifiConfiguration(connectWifiBean.getApSSID(), null);
        if (configuration != null) {
            return EasyWifi.getWifiManager().removeNetwork(configuration.networkId);
        } else {
            return true;
        }
    }

    @OnClick(R.id.tv_device_config_fail_help)
    public void onClickConnectWifiFail() {
        // An empty router SSID gets a two-item checklist; otherwise a six-item list adds signal,
        // portal, password and router causes.
        if (TextUtils.isEmpty(connectWifiBean.getWifiSSID())) {
            DialogUtil.showPrompt(context, "设备上线失败", "1、如开启了网络高级选项，请检查网络高级设置\n\n2、运营商网络可能异常", "关闭", new ConfirmListener() {
                @Override
                public void onConfirm() {
                }
            });
        } else {
            DialogUtil.showPrompt(context, "设备上线失败", "1、WiFi信号可能较弱\n\n2、可能连接了不支持的WiFi（如网页认证）\n\n3、WiFi密码可能填写错误\n\n4、如开启了网络高级选项，请检查网络高级设置\n\n5、路由器可能异常\n\n6、运营商网络可能异常", "关闭", new ConfirmListener() {
                @Override
                public void onConfirm() {
                }
            });
        }
    }

    @OnClick(R.id.btn_again)
    public void onClickAgain() {
        // Repeats the whole flow, starting from joining the hotspot.
        startConnecting();
    }

    @OnClick(R.id.btn_cancle)
    public void onClickCancel() {
        // Leaves through normal back handling, so the cleanup of the task and the worker happens
        // in onDestroy.
        onBackPressed();
    }

    /**
     * 通过UDP向设备发送配置数据，然后轮询设备是否上线
     */
    class DeviceLinkThread extends Thread {

        DatagramSocket socket;
        /**
         * Cleared only by shutdown. The send loop, the posted result and the polling loop all
         * check it, so a closed screen stops touching views or starting MainActivity.
         */
        volatile boolean running = true;
        /**
         * Set when a reply passes checkResponse. It decides which result the UI shows and whether
         * polling starts.
         */
        boolean deviceResponded = false;
        int retryCount = 0;
        /**
         * Allows up to five send/receive rounds. Each round waits at most 3 s for a reply, with a
         * 1 s sleep between rounds, so a silent camera is given up after about 5×3 + 4×1 = 19 s.
         */
        final int maxRetry = 5;

        /**
         * Shared by the UI countdown and the worker's poll loop. It starts at 119 because the
         * first tick runs 1 s after the label already shows 120. The label then reads 119, 118 … 0
         * and stops, about 120 s in all.
         */
        volatile int countdownSeconds = 119;
        Runnable countdownTask = new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread. It shows the current value, then stops rescheduling
                // once 0 has been shown.
                tv_online_count_down.setText(String.format("等待设备上线，还剩%d秒", countdownSeconds));
                if (countdownSeconds == 0) {
                    return;
                }
                countdownSeconds--;
                handler.postDelayed(countdownTask, 1000);
            }
        };

        /**
         * Used only on API level 21. It passes the socket's file descriptor, and the network id
         * parsed from Network.toString(), to the hidden NetworkUtils.bindSocketToNetwork by
         * reflection. A zero return means the socket is bound; any exception gives false.
         */
        boolean bindSocket(DatagramSocket socket, Network network) {
            try {
                ParcelFileDescriptor pfdWhoseFdIsNeeded = ParcelFileDescriptor.fromDatagramSocket(socket);
                int fdOfTheSocket = pfdWhoseFdIsNeeded.getFd();
                Class netUtils = Class.forName("android.net.NetworkUtils");
                Method bindSocket = netUtils.getDeclaredMethod("bindSocketToNetwork", int.class, int.class);
                int errCode = (int) bindSocket.invoke(null, fdOfTheSocket, Integer.valueOf(network.toString()));
                pfdWhoseFdIsNeeded.close();
                return errCode == 0;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public void run() {
            super.run();

            try {
                socket = new DatagramSocket();

                // On API 21 and up, the socket is tied to the first Wi-Fi network that is not
                // Wi-Fi Direct, so packets go out over that network rather than the default one.
                // Older versions send on the default route.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    for (Network network : connectivityManager.getAllNetworks()) {
                        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                        boolean hasWifi = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                        if (hasWifi && !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_WIFI_P2P)) {
                            // Network.bindSocket for a DatagramSocket exists from API 22, so level
                            // 21 takes the reflective path. On both paths the loop continues with
                            // the socket as it is.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                                try {
                                    network.bindSocket(socket);
                                    LogUtil.log(tag, "1 bind socket success.");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    LogUtil.log(tag, "bind socket error.");
                                }
                            } else {
                                bindSocket(socket, network);
                                LogUtil.log(tag, "2 bind socket success.");
                            }
                            // Stops at the first match, so with several Wi-Fi networks only one is
                            // used.
                            break;
                        }
                    }
                } else {
                    LogUtil.log(tag, "needn't bind socket.");
                }

                // Bounds each receive to 3 s, so a silent camera cannot block the loop.
                socket.setSoTimeout(3000);

                byte[] data = sendCameraData.getBytes();
                byte[] buf = new byte[4096];
                // The camera's address on its own hotspot; the "cameraAddress" setting can point it
                // elsewhere.
                DatagramPacket datagramPacket = new DatagramPacket(data, data.length,
                        InetAddress.getByName((String) prefs.get("cameraAddress", "192.168.62.1")), 7860);
                DatagramPacket receivePacket = new DatagramPacket(buf, buf.length);
                // A send or receive failure, including the timeout, is only logged, and the round
                // still counts toward maxRetry. When shutdown closes the socket, receive fails at
                // once and the cleared flag ends the loop at its next check.
                while (running) {
                    try {
                        socket.send(datagramPacket);
                        socket.receive(receivePacket);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A reply is accepted only if checkResponse finds the expected device id in
                    // it; anything else is handled like no reply.
                    if (receivePacket.getLength() > 0) {
                        String response = new String(receivePacket.getData());
                        LogUtil.log(tag, "response=" + response);
                        if (checkResponse(response)) {
                            deviceResponded = true;
                            break;
                        }
                    }
                    retryCount++;
                    if (retryCount >= maxRetry) {
                        break;
                    }
                    SystemClock.sleep(1000);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (socket != null)
                    socket.close();
            }

            //remove the saved device network
            removeSavedNetwork();
            //and restore the old network
            if (savedWifiConfig != null) {
                // Queued with no callback, so this screen never learns whether the reconnect
                // worked.
                EasyWifi.postTask(new ConnectToWifiTask(savedWifiConfig, 20 * 1000, null));
            }

            // Every view change is posted to the main thread. The running check keeps a screen
            // already stopped by shutdown from being updated.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!running)
                        return;
                    // Without a valid reply, retry is enabled again and a dialog explains. With
                    // one, the help link appears and the 120 s countdown starts, its first tick 1
                    // s later.
                    if (!deviceResponded) {
                        //给无反应的提示
                        ToastUtil.showShort(context, failTip + "，请稍候再试");

                        rl_loading.setVisibility(View.GONE);
                        btn_again.setEnabled(true);
                        DialogUtil.showPrompt(context, "通信失败", "1、您必须与设备在同一环境内且尽量靠近设备\n\n2、请用顶针长按设备配置孔5秒后松开重试", "确定", new ConfirmListener() {
                            @Override
                            public void onConfirm() {
                            }
                        });
                    } else {
                        //收到反馈的提示
                        tv_device_config_fail_help.setVisibility(View.VISIBLE);
                        rl_online_count_down.setVisibility(View.VISIBLE);
                        rl_loading.setVisibility(View.GONE);
                        tv_online_count_down.setText("等待设备上线，还剩120秒");
                        handler.postDelayed(countdownTask, 1000);
                    }
                }
            });

            // Polling starts only after a valid reply and while the screen is alive; otherwise the
            // worker ends here.
            if (!running || !deviceResponded) {
                return;
            }

            //如果收到了反馈，并且用户没有中断页面的话
            while (running) {
                // Checked before each poll. Polls are about 2 s apart plus request time, so the
                // wait ends soon after the countdown reaches 0, at roughly 120 s.
                if (countdownSeconds <= 0) {
                    //超时
                    handler.removeCallbacks(countdownTask);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShort(context, failTip + "，请稍候再试");
                            rl_loading.setVisibility(View.GONE);
                            btn_again.setEnabled(true);
                        }
                    });
                    break;
                }
                // Each online check is a blocking HTTP request made on this worker thread.
                if (queryOnlineStatus()) {
                    handler.removeCallbacks(countdownTask);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShort(context, successTip);
                            Intent intent = new Intent(context, MainActivity.class);
                            startActivity(intent);
                        }
                    });
                    break;
                }
                SystemClock.sleep(2000);
            }
        }

        /**
         * Called from onDestroy. Closing the socket breaks off a pending receive, and clearing
         * running stops both loops at their next check. Passing null removes every callback and
         * message queued on handler, including the countdown.
         */
        void shutdown() {
            if (socket != null && !socket.isClosed()) {
                socket.close();
            }
            running = false;
            handler.removeCallbacksAndMessages(null);
        }

        /**
         * Returns true only when the reply parses as JSON with a non-empty deviceid equal to
         * deviceId. A parse error, a missing key or another id gives false; for example,
         * {"deviceid":"X"} passes only when deviceId is "X".
         */
        private boolean checkResponse(String response) {
            try {
                String id = new JSONObject(response).getString("deviceid");
                if (TextUtils.isEmpty(id)) {
                    return false;
                } else if (!id.equals(deviceId)) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        /**
         * Posts the stored uid, token, user GUID and device GUID, and returns true only when
         * data.onlineStatus is 2. Any network, parse or null error is logged and counts as not yet
         * online.
         */
        private boolean queryOnlineStatus() {
            PreferenceStore store = PreferenceStore.getInstance(context);
            String phoneNumber = (String) store.getPreference("uid", "");
            String userGuid = (String) store.getPreference("userGUID", "");
            try {
                String jsonResult = HttpUtil.postForString("https://api.example/APPDevice/getDeviceConnetedServerInfo",
                        new HttpUtil.NameValuePair("phoneNumber", phoneNumber),
                        new HttpUtil.NameValuePair("token", accessToken),
                        new HttpUtil.NameValuePair("userGUID", userGuid),
                        new HttpUtil.NameValuePair("deviceGUID", deviceId)
                );
                DeviceServerInfo deviceServerInfo = gson.fromJson(jsonResult, DeviceServerInfo.class);
                Logger.d(tag, "DeviceServerInfo=" + deviceServerInfo);
                if (deviceServerInfo.data.onlineStatus == 2) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Each hook casts to ConnectToWifiTask. This holds because startConnecting and
     * restoreWifiTasks attach this callback only to such tasks.
     */
    private WifiTaskCallback wifiTaskCallback = new WifiTaskCallback() {
        @Override
        public void onTaskStartRun(WifiTask task) {
            logTaskStart((ConnectToWifiTask) task);
        }

        @Override
        public void onTaskSuccess(WifiTask task) {
            onTaskSucceeded((ConnectToWifiTask) task);
        }

        @Override
        public void onTaskRunningCurrentStep(WifiTask task) {
            onRunningStep((ConnectToWifiTask) task);
        }

        @Override
        public void onTaskFail(WifiTask task) {
            onTaskFailed((ConnectToWifiTask) task);
        }

        @Override
        public void onTaskCancel(WifiTask task) {
            onTaskCancelled((ConnectToWifiTask) task);
        }

        public void logTaskStart(ConnectToWifiTask task) {
            Logger.d(tag, "onTaskStartRun");
        }

        public void onRunningStep(ConnectToWifiTask task) {
            Logger.d(tag, "onTaskRunningCurrentStep currentStep=" + task.getRunningCurrentStep());
            // At the prepare-success step, the saved entry for the hotspot is removed before the
            // task goes on. If removal fails, the task is cancelled and the user is asked to
            // delete the entry in system settings.
            if (task.getRunningCurrentStep() == EasyWifi.CURRENT_STEP_PREPARE_SUCCESS) {
                if (!removeSavedNetwork()) {
                    ToastUtil.showShort(context, failTip + "，请先在系统wifi设置中删除已保存的网络：" + connectWifiBean.getApSSID() + "后再试");
                    rl_loading.setVisibility(View.GONE);
                    btn_again.setEnabled(true);
                    EasyWifi.cancelTask(task);
                    return;
                }
                // The current network is recorded only while Wi-Fi is connected. A phone that was
                // on mobile data is not reconnected to anything afterwards.
                if (NetworkUtil.isWifiConnected(context)) {
                    savedWifiConfig = EasyWifi.getConfiguredWifiConfiguration(EasyWifi.getWifiManager().getConnectionInfo());
                }
            }
        }

        public void onTaskSucceeded(ConnectToWifiTask task) {
            Logger.d(tag, "onTaskSuccess");
            // Connected to the hotspot, so control passes to the UDP worker.
            startDeviceCheck();
        }

        public void onTaskFailed(ConnectToWifiTask task) {
            // The fail reason is only logged; every failure gets the same toast and dialog.
            int reason = task.getFailReason();
            Logger.d(tag, "onTaskFail failReason=" + reason);
            ToastUtil.showShort(context, failTip + "，请稍候再试");
            rl_loading.setVisibility(View.GONE);
            btn_again.setEnabled(true);
            DialogUtil.showPrompt(context, "连接设备失败", "1、您必须与设备在同一环境内且尽量靠近设备\n\n2、请用顶针长按设备配置孔5秒后松开重试", "确定", new ConfirmListener() {
                @Override
                public void onConfirm() {
                }
            });

        }

        // Cancellation comes from onRunningStep or onDestroy, and neither needs a UI change here.
        public void onTaskCancelled(ConnectToWifiTask task) {
        }
    };

    private void restoreWifiTasks(Bundle savedInstanceState) {
        // Each saved task is posted again in its saved order.
        List<WifiTask> taskList = savedInstanceState.getParcelableArrayList("wifi_task");
        for (WifiTask wifiTask : taskList) {
            if (wifiTask instanceof ConnectToWifiTask) {
                // The callback is set to this instance's wifiTaskCallback, so results reach the
                // new screen's views.
                wifiTask.setWifiTaskCallback(wifiTaskCallback);
            }
            Logger.d(tag, "resume WifiTask=" + wifiTask);
            EasyWifi.postTask(wifiTask);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves whatever EasyWifi still has queued or running, for restoreWifiTasks, and whether
        // the device check had begun with no Wi-Fi task left, so the new screen checks again.
        outState.putParcelableArrayList("wifi_task", EasyWifi.getUnmodifiableCurrentTasks());
        // Suppose the hotspot task is still queued: this is false, and the restored task's success
        // hook starts the check instead.
        outState.putBoolean("device_check", connectThread != null && EasyWifi.getUnmodifiableCurrentTasks().isEmpty());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops both halves of the flow: the hotspot task and the worker.
        EasyWifi.cancelTask(connectTask);
        if (connectThread != null)
            connectThread.shutdown();
    }
}

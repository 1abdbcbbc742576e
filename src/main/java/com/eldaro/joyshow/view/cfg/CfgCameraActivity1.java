/*
 * Walks the user through choosing a camera for setup. It takes the camera's ID from a Wi-Fi scan,
 * manual entry or a QR scan, checks that ID against nearby access points, registers it with the
 * server and then opens the second setup screen. Scans run as EasyWifi tasks whose two callback
 * objects share ssidList, the filtered list of camera SSIDs that also backs the picker dialog. The
 * picker fills macInput. nextStep derives deviceMac, deviceId and deviceSsid from it, and
 * registerDevice posts only when deviceSsid appears in the list. Tasks that are running are saved
 * across recreation and rebound by their tag.
 */
package com.eldaro.joyshow.view.cfg;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.eldaro.joyshow.R;
import com.eldaro.joyshow.api.http.NetworkUtil;
import com.eldaro.joyshow.api.http.RequestParams;
import com.eldaro.joyshow.util.DeviceTypeUtil;
import com.eldaro.joyshow.util.DialogUtil;
import com.eldaro.joyshow.util.MacAddressUtil;
import com.eldaro.joyshow.util.ToastUtil;
import com.eldaro.joyshow.view.listener.ConfirmListener;
import com.eldaro.joyshow.view.manager.MyBaseActivity;
import com.joyshow.library.http.HttpUtil;
import com.joyshow.library.http.callback.ResultCallback;
import com.joyshow.library.app.PermissionUtils;
import com.likangr.easywifi.lib.EasyWifi;
import com.likangr.easywifi.lib.core.task.ScanWifiTask;
import com.likangr.easywifi.lib.core.task.WifiTask;
import com.likangr.easywifi.lib.core.task.WifiTaskCallback;
import com.likangr.easywifi.lib.util.Logger;
import com.zbar.lib.ScanQrCodeActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 功能:配置摄像头页面1
 */
public class CfgCameraActivity1 extends MyBaseActivity implements AdapterView.OnItemClickListener {
    private EditText macInput;
    private ImageView deleteMacButton;

    private Button nextButton;
    private ArrayAdapter<String> deviceAdapter;
    private AlertDialog chooseDeviceDialog;
    /**
     * SSIDs of cameras from the last scan. Both scan callbacks, the picker adapter and
     * registerDevice read it, so it is cleared and refilled in place and never reassigned.
     */
    private List<String> ssidList = new ArrayList<>();

    /**
     * Set by nextStep and read later by registerDevice and openNextStep, so they must be filled
     * before either of those runs.
     */
    private String deviceId, deviceSsid, deviceMac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cfg_camera_1);
        initViews();
        // A fresh scan runs only when no saved tasks were restored, so a recreated screen does not
        // start a second scan beside the resumed one.
        boolean needInitTask = true;
        if (savedInstanceState != null) {
            ArrayList<WifiTask> wifiTasks = savedInstanceState.getParcelableArrayList(WIFI_TASK_KEY_NAME);
            if (!wifiTasks.isEmpty()) {
                needInitTask = false;
                resumeTasks(wifiTasks);
            }
        }

        if (needInitTask) {
            scanJSC(null);
        }
    }

    private void initViews() {
        findViewById(R.id.tv_actionbar_desc).setVisibility(View.GONE);

        macInput = findViewById(R.id.et_input_mac);
        deleteMacButton = findViewById(R.id.img_delete_mac);
        nextButton = findViewById(R.id.btn_next_step);

        createChooseDialog();
        macInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputText = s.toString();
                int length = inputText.length();
                if (length > 0) {
                    deleteMacButton.setVisibility(View.VISIBLE);
                    // Next is enabled for any non-empty text; the format is checked only when
                    // nextStep runs.
                    nextButton.setEnabled(true);
                    // Keeps the cursor after the last character whenever text is present,
                    // including text set by onItemClick or by the QR result.
                    macInput.setSelection(length);
                } else {
                    deleteMacButton.setVisibility(View.GONE);
                    nextButton.setEnabled(false);
                }
            }
        });
    }

    private void createChooseDialog() {
        ListView deviceList = new ListView(this);
        // The adapter wraps ssidList itself, so changes made by loadScanResults appear once
        // notifyDataSetChanged runs, which openDeviceList does before showing the dialog.
        deviceAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice,
                ssidList);
        deviceList.setAdapter(deviceAdapter);
        deviceList.setOnItemClickListener(this);

        chooseDeviceDialog = new AlertDialog.Builder(this)
                .setView(deviceList)
                .create();
        chooseDeviceDialog.setCancelable(true);
    }

    public void scanJSC(View view) {
        ScanWifiTask scanWifiTask = new ScanWifiTask(15000, EasyWifi.SCAN_WIFI_WAY_INITIATIVE, true, mOnScanWifiCallback);
        // The tag lets resumeTasks rebind a restored copy of this task to mOnScanWifiCallback
        // after recreation.
        scanWifiTask.setTag(MY_ON_SCAN_WIFI_CALLBACK_TAG);
        EasyWifi.postTask(scanWifiTask);
    }

    public void showChooseDeviceDialog(View view) {
        openDeviceList();
    }

    private void openDeviceList() {
        // An empty list starts a scan instead; on success with cameras found, the scan callback
        // calls back here to show the picker.
        if (ssidList.isEmpty()) {
            scanJSC(null);
        } else {
            deviceAdapter.notifyDataSetChanged();
            chooseDeviceDialog.show();
        }
    }

    private void loadScanResults() {
        List<ScanResult> results = EasyWifi.getScanResults();
        // Clearing first drops entries from an earlier scan; only SSIDs that DeviceTypeUtil
        // accepts as camera names are added back.
        ssidList.clear();
        for (ScanResult result : results) {
            if (DeviceTypeUtil.isCameraName(result.SSID)) {
                ssidList.add(result.SSID);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String deviceName = ssidList.get(position);
        String mac = "";
        // An SSID containing JSC loses its first three characters, so JSC1a2b3c4d5e6f gives
        // 1a2b3c4d5e6f. Any other SSID keeps its last six characters behind a fixed prefix: one
        // ending abc123 gives 002509abc123, or 02002509abc123 when the name contains 68c8.
        if (deviceName.contains("JSC")) {
            mac = deviceName.substring(3);
        } else {
            String realMac = deviceName.substring(deviceName.length() - 6);
            if (deviceName.contains("68c8")) {
                mac = "02002509" + realMac;
            } else {
                mac = "002509" + realMac;
            }
        }

        // Setting the text fires the watcher, which enables Next.
        macInput.setText(mac);
        chooseDeviceDialog.dismiss();
    }

    public void clearMac(View view) {
        macInput.setText("");
    }

    public void scanQrWithPermission(View view) {
        // When the call returns true the scanner opens at once; otherwise the callback opens it
        // once the camera permission is granted, or shows a toast if it is denied.
        if (PermissionUtils.checkAndRequestPermission(Manifest.permission.CAMERA, 1, this, new PermissionUtils.RequestCallback() {
            @Override
            public void onGranted(int requestCode) {
                startQrScan();
            }

            @Override
            public void onDenied(int requestCode) {
                ToastUtil.showShort(context, "请允许摄像头权限");
            }
        })) {
            startQrScan();
        }
    }

    private void startQrScan() {
        Intent intent = new Intent(this, ScanQrCodeActivity.class);
        // Request code 1; onActivityResult checks the result code, not this request code.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The MAC is read only when the result code is 1 and is lower-cased before it fills the
        // input, which in turn fires the watcher.
        if (1 == resultCode) {
            macInput.setText(data.getStringExtra("deviceMAC").toLowerCase());
        }
    }

    public void nextStep(View view) {
        deviceMac = macInput.getText().toString().trim();
        // A 14-character entry starting with 00 loses those two characters, so 0002002509abc1
        // becomes 02002509abc1; entries of other lengths pass through unchanged.
        if (deviceMac.length() == 14 && deviceMac.startsWith("00")) {
            deviceMac = deviceMac.substring(2);
        }
        deviceId = MacAddressUtil.toDecimalId(deviceMac);
        // An empty ID from MacAddressUtil marks the entry as invalid and stops here, before any
        // scan or request.
        if (TextUtils.isEmpty(deviceId)) {
            ToastUtil.showShort(context, "请填写正确的设备号");
            return;
        }

        deviceSsid = MacAddressUtil.toDeviceNameFromMac(deviceMac);

        // With no earlier results, the SSID check needs a fresh scan whose success callback calls
        // registerDevice; otherwise the current list is checked as it stands.
        if (ssidList.isEmpty()) {
            scanDeviceSsid();
        } else {
            registerDevice();
        }
    }

    private void scanDeviceSsid() {
        ScanWifiTask scanWifiTask = new ScanWifiTask(15000, EasyWifi.SCAN_WIFI_WAY_INITIATIVE, true, mOnCheckDeviceSsidCallback);
        // A separate tag makes a resumed task report to mOnCheckDeviceSsidCallback rather than to
        // the picker flow.
        scanWifiTask.setTag(MY_ON_CHECK_DEVICE_SSID_CALLBACK_TAG);
        EasyWifi.postTask(scanWifiTask);
    }

    /**
     * Drives the picker flow: it shows a loading dialog while scanning, then either the picker
     * when cameras were found or a prompt listing what to check when none were.
     */
    private WifiTaskCallback mOnScanWifiCallback = new WifiTaskCallback() {

        @Override
        public void onTaskStartRun(WifiTask task) {
            handleStart((ScanWifiTask) task);
        }

        @Override
        public void onTaskRunningCurrentStep(WifiTask task) {
            handleStep((ScanWifiTask) task);
        }

        @Override
        public void onTaskSuccess(WifiTask task) {
            handleSuccess((ScanWifiTask) task);
        }

        @Override
        public void onTaskFail(WifiTask task) {
            handleFail((ScanWifiTask) task);
        }

        @Override
        public void onTaskCancel(WifiTask task) {
            handleCancel((ScanWifiTask) task);
        }

        public void handleStart(ScanWifiTask task) {
            Logger.d(tag, "onTaskStartRun");
            DialogUtil.showLoadingDialog(context, "正在搜索设备...");
        }

        public void handleStep(ScanWifiTask task) {
            Logger.d(tag, "onTaskRunningCurrentStep currentStep=" + task.getRunningCurrentStep());
        }

        public void handleSuccess(ScanWifiTask task) {
            Logger.d(tag, "onTaskSuccess");
            // The loading dialog is dismissed before the empty-result prompt or the picker can
            // appear over it.
            DialogUtil.dismissAll();
            loadScanResults();
            if (ssidList.isEmpty()) {
                DialogUtil.showPrompt(context, "附近没有设备", "1、您必须与设备在同一环境内且尽量靠近设备\n\n2、检查设备是否上电\n\n3、检查摄像头设置中热点开关是否开启\n\n4、请用顶针长按设备配置孔5秒后松开重试"
                        , "确定", new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                    }
                });
            } else {
                openDeviceList();
            }
        }

        public void handleFail(ScanWifiTask task) {
            Logger.d(tag, "onTaskFail failReason=" + task.getFailReason());
            DialogUtil.dismissAll();
            ToastUtil.showLong(context, "搜索失败，请重新搜索");
        }

        public void handleCancel(ScanWifiTask task) {
            DialogUtil.dismissAll();
        }
    };

    /**
     * Used by nextStep when no scan results exist. On success it refreshes ssidList and goes
     * straight to registerDevice, which decides whether deviceSsid is nearby.
     */
    private WifiTaskCallback mOnCheckDeviceSsidCallback = new WifiTaskCallback() {

        @Override
        public void onTaskStartRun(WifiTask task) {
            handleStart((ScanWifiTask) task);
        }

        @Override
        public void onTaskRunningCurrentStep(WifiTask task) {
            handleStep((ScanWifiTask) task);
        }

        @Override
        public void onTaskSuccess(WifiTask task) {
            handleSuccess((ScanWifiTask) task);
        }

        @Override
        public void onTaskFail(WifiTask task) {
            handleFail((ScanWifiTask) task);
        }

        @Override
        public void onTaskCancel(WifiTask task) {
            handleCancel((ScanWifiTask) task);
        }

        public void handleStart(ScanWifiTask task) {
            Logger.d(tag, "onTaskStartRun");
            DialogUtil.showLoadingDialog(context, "正在检查设备号...");
        }

        public void handleStep(ScanWifiTask task) {
            Logger.d(tag, "onTaskRunningCurrentStep currentStep=" + task.getRunningCurrentStep());
        }

        public void handleSuccess(ScanWifiTask task) {
            Logger.d(tag, "onTaskSuccess");
            DialogUtil.dismissAll();
            loadScanResults();
            registerDevice();
        }

        public void handleFail(ScanWifiTask task) {
            Logger.d(tag, "onTaskFail failReason=" + task.getFailReason());
            DialogUtil.dismissAll();
            ToastUtil.showLong(context, "操作失败，稍后再试");
        }

        public void handleCancel(ScanWifiTask task) {
            DialogUtil.dismissAll();
        }
    };

    private void registerDevice() {
        boolean hasSSID = false;
        // The match is exact and case-sensitive, so the name from MacAddressUtil must equal the
        // broadcast SSID character for character.
        for (String ssid : ssidList) {
            if (ssid.equals(deviceSsid)) {
                hasSSID = true;
            }
        }

        if (!hasSSID) {
            // Clearing the list makes the next nextStep rescan rather than check the same results
            // again.
            ssidList.clear();
            DialogUtil.showPrompt(context, "找不到您选择的设备", "1、您必须与设备在同一环境内且尽量靠近设备\n\n2、检查设备是否上电\n\n3、检查摄像头设置中热点开关是否开启\n\n4、请用顶针长按设备配置孔5秒后松开重试\n\n5、如果您是手动输入设备号，请确认设备号是否正确", "确定", new ConfirmListener() {
                @Override
                public void onConfirm() {

                }
            });
            return;
        }

        // Both checks happen before the loading dialog, so a missing camera or missing network
        // leaves Next enabled.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.showShortRes(context, R.string.prompt_network_connect_please);
            return;
        }
        DialogUtil.showLoadingDialog(context, "正在注册设备,请稍候...");
        // Next stays disabled while the request is in flight so a second tap cannot post a
        // duplicate registration; both callbacks enable it again.
        nextButton.setEnabled(false);

        String uid = (String) prefs.get("uid", "");
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        RequestParams requestParams = new RequestParams();
        requestParams.put("phoneNumber", uid);
        requestParams.put("token", accessToken);
        requestParams.put("deviceGUID", deviceId);
        requestParams.put("deviceName", deviceMac);
        // deviceName carries the MAC string, and deviceDesc is the word table followed by the
        // current local time.
        requestParams.put("deviceType", "table");
        requestParams.put("deviceDesc", "table" + time);
        requestParams.put("userGUID", (String) prefs.get("userGUID", ""));

        HttpUtil.request(context, "https://camera.service.example/APPDevice/deviceAdd", requestParams, new ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                ToastUtil.showShortRes(context, R.string.net_fail);
                // A failed request restores Next and clears the loading dialog so the user can
                // retry.
                nextButton.setEnabled(true);
                DialogUtil.dismissAll();
            }
            @Override
            public void onResponse(String response) {
                // Both results first restore Next and clear the dialog, so a reply that cannot be
                // parsed still leaves the screen usable.
                nextButton.setEnabled(true);
                DialogUtil.dismissAll();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt throws JSONException when result is missing or not a number, which
                    // lands in the catch below and shows the network-failure toast.
                    int result = jsonObject.getInt("result");
                    if (result == 0) { // 注册成功
                        openNextStep();
                    } else {
                        // For a non-zero result, the server's info field is placed in the prompt
                        // text; a missing info also throws into the catch.
                        DialogUtil.showPromptRes(context, R.string.cfg_device_register, "1、" + jsonObject.getString("info") + "，请先注销设备\n\n2、请用顶针长按设备配置孔5秒后松开重试", "确定", new ConfirmListener() {
                            @Override
                            public void onConfirm() {

                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortRes(context, R.string.net_fail);
                }
            }
        });
    }

    private void openNextStep() {
        Intent intent = new Intent(context, CfgCameraActivity2.class);
        // Hands the three values from nextStep to the next screen, along with
        // is_from_change_network set to false.
        intent.putExtra("deviceMAC", deviceMac);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("deviceSsid", deviceSsid);
        intent.putExtra("is_from_change_network", false);
        startActivity(intent);
    }


    private static final String WIFI_TASK_KEY_NAME = "wifi_task";
    private static final String MY_ON_SCAN_WIFI_CALLBACK_TAG = "mOnScanWifiCallback";
    private static final String MY_ON_CHECK_DEVICE_SSID_CALLBACK_TAG = "mOnCheckDeviceSsidCallback";

    /**
     * Resume tasks
     *
     * @param tasks need resume tasks
     */
    private void resumeTasks(ArrayList<WifiTask> tasks) {
        // Each restored task is rebound by its tag to this instance's callback fields, which are
        // new objects after recreation. A task with any other tag is reposted unchanged.
        for (WifiTask task : tasks) {
            final String taskTag = task.getTag();
            if (MY_ON_SCAN_WIFI_CALLBACK_TAG.equals(taskTag)) {
                task.setWifiTaskCallback(mOnScanWifiCallback);
            } else if (MY_ON_CHECK_DEVICE_SSID_CALLBACK_TAG.equals(taskTag)) {
                task.setWifiTaskCallback(mOnCheckDeviceSsidCallback);
            }

            Logger.d(tag, "resume WifiTask=" + task);
            EasyWifi.postTask(task);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Captured before onDestroy cancels the tasks, so the tasks running at this moment are the
        // ones onCreate later resumes.
        ArrayList<WifiTask> tasks = EasyWifi.getUnmodifiableCurrentTasks();
        outState.putParcelableArrayList(WIFI_TASK_KEY_NAME, tasks);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the posted EasyWifi tasks so none reports to this destroyed activity; a
        // recreated screen reposts the saved ones.
        EasyWifi.cancelAllTasks();
    }
}

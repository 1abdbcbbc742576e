/*
 * Second camera configuration screen, where the user chooses wired or wireless networking,
 * optionally picks a filtered Wi-Fi network with its password, and may enter static IP settings.
 * It then builds a JSON payload for the camera and hands it to CfgCameraActivity3. onCreate reads
 * the intent extras, binds views with ButterKnife, defaults to wired, and prepares a reusable
 * Wi-Fi chooser dialog. Scans run through EasyWifi, and the callback fills scanResults, which the
 * dialog's adapter displays. A chosen item becomes selectedWifi, which onClickNextStep copies into
 * connectWifiBean before goToConfigStep serializes the payload.
 */
package com.eldaro.joyshow.view.cfg;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eldaro.joyshow.R;
import com.eldaro.joyshow.api.http.NetworkUtil;
import com.eldaro.joyshow.api.http.RequestParams;
import com.eldaro.joyshow.bean.ConnectWifiBean;
import com.eldaro.joyshow.bean.cfg.CameraData;
import com.eldaro.joyshow.bean.cfg.CameraHead;
import com.eldaro.joyshow.bean.cfg.CameraJson;
import com.eldaro.joyshow.util.DeviceTypeUtil;
import com.eldaro.joyshow.util.DialogUtil;
import com.eldaro.joyshow.util.IpValidator;
import com.eldaro.joyshow.util.LogUtil;
import com.eldaro.joyshow.util.MacAddressUtil;
import com.eldaro.joyshow.util.Md5Util;
import com.eldaro.joyshow.util.ToastUtil;
import com.eldaro.joyshow.view.BaseListAdapter;
import com.eldaro.joyshow.view.ViewHolder;
import com.eldaro.joyshow.view.manager.MyBaseActivity;
import com.google.gson.Gson;
import com.joyshow.library.http.HttpRequestUtil;
import com.likangr.easywifi.lib.EasyWifi;
import com.likangr.easywifi.lib.core.task.ScanWifiTask;
import com.likangr.easywifi.lib.core.task.WifiTask;
import com.likangr.easywifi.lib.core.task.WifiTaskCallback;
import com.likangr.easywifi.lib.util.Logger;
import com.likangr.easywifi.lib.util.WifiEncryptionScheme;
import com.likangr.easywifi.lib.util.WifiUtils;

import java.util.ArrayList;
import java.util.List;

public class CfgCameraActivity2 extends MyBaseActivity implements AdapterView.OnItemClickListener {
    /**
     * networkType is only ever compared with NETWORK_TYPE_WIRED, so any other value takes the
     * wireless path.
     */
    private static final int NETWORK_TYPE_WIRED = 1;
    private static final int NETWORK_TYPE_WIRELESS = 0;

    @InjectView(R.id.tv_step2) TextView tv_step2;
    @InjectView(R.id.tv_wifi_ssid) TextView tv_wifi_ssid;
    @InjectView(R.id.tv_wifi_desc) TextView tv_wifi_desc;
    @InjectView(R.id.tv_wifi_pwd_desc) TextView tv_wifi_pwd_desc;
    @InjectView(R.id.et_wifi_pwd) EditText et_wifi_pwd;
    @InjectView(R.id.rl_wifi_pwd) RelativeLayout rl_wifi_pwd;
    @InjectView(R.id.tv_actionbar_desc) TextView tv_actionbar_desc;
    @InjectView(R.id.iv_get_more_wifi) ImageView iv_get_more_wifi;
    @InjectView(R.id.rl_advance_set_) RelativeLayout rl_advance_set_;
    @InjectView(R.id.rl_advance_setting_static_ip_) RelativeLayout rl_advance_setting_static_ip_;
    @InjectView(R.id.et_ip_address) EditText et_ip_address;
    @InjectView(R.id.et_ip_mask) EditText et_ip_mask;
    @InjectView(R.id.et_ip_getaway) EditText et_ip_getaway;
    @InjectView(R.id.btn_next_step) Button btn_next_step;
    @InjectView(R.id.checkbox_advance_setting) CheckBox checkbox_advance_setting;
    @InjectView(R.id.checkbox_advance_setting_static_ip) CheckBox checkbox_advance_setting_static_ip;
    @InjectView(R.id.rl_secret_key_format) RelativeLayout rl_secret_key_format;
    @InjectView(R.id.radio_hex) RadioButton radio_hex;
    @InjectView(R.id.radio_ascii) RadioButton radio_ascii;
    @InjectView(R.id.tv_switch_pwd) TextView tv_switch_pwd;
    @InjectView(R.id.radiogroupSelectNetwork) RadioGroup mRadioGroupSelectNetwork;
    @InjectView(R.id.rbSelectNetworkWired) RadioButton mWiredNetworkRadioButton; // 有线网络按钮
    @InjectView(R.id.rbSelectNetworkWireless) RadioButton mWirelessRadioButton; // 无线网络按钮
    private ImageView wifiRefreshIcon;
    private BaseListAdapter<ScanResult> wifiListAdapter;
    private AlertDialog wifiChooseDialog;
    /**
     * Set only in onItemClick. The wireless branch of onClickNextStep reads it once the SSID text
     * is non-empty.
     */
    private ScanResult selectedWifi;
    /**
     * Starts as wired, matching the radio button checked in initViews.
     */
    private int networkType = NETWORK_TYPE_WIRED;
    /**
     * Filled by filterScanResults and read by the dialog adapter and onItemClick. List positions
     * index directly into it.
     */
    private List<ScanResult> scanResults = new ArrayList<>();
    /**
     * All three come from intent extras and can be null if an extra is absent. deviceId is
     * forwarded to the next screen and used by deleteDevice.
     */
    private String deviceMac, deviceSsid, deviceId;
    private boolean isFromChangeNetwork;
    /**
     * Carries the chosen network to the next screen. Its AP SSID is set from the intent, and its
     * Wi-Fi fields are overwritten on each wireless Next click and kept between clicks.
     */
    private ConnectWifiBean connectWifiBean = new ConnectWifiBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initIntentData must run before initViews, because the title text depends on
        // isFromChangeNetwork. Tasks are restored last, after the dialog their callback opens has
        // been created.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cfg_camera_2);
        initIntentData();
        initViews();
        restoreWifiTasks(savedInstanceState);
    }

    private void initIntentData() {
        Intent intent = getIntent();
        deviceMac = intent.getStringExtra("deviceMAC");
        deviceSsid = intent.getStringExtra("deviceSsid");
        deviceId = intent.getStringExtra("deviceId");
        // Defaults to true when the extra is missing. That shows the title without a step number
        // and skips the device delete on Back.
        isFromChangeNetwork = intent.getBooleanExtra("is_from_change_network", true);
        connectWifiBean.setApSSID(deviceSsid);
    }

    private void initViews() {
        findViewById(R.id.tv_actionbar_desc).setVisibility(View.GONE);
        // Injection must follow setContentView and come before any field use below. It also
        // attaches the OnClick handlers to the views.
        ButterKnife.inject(this);

        // 如果是从更改网络跳转过来的话，不显示"第几步"，直接显示"选择摄像头要连接的网络"
        tv_step2.setText(isFromChangeNetwork ? "选择摄像头要连接的网络" : "第二步： 选择摄像头要连接的网络");

        mRadioGroupSelectNetwork.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Any id other than the wired button counts as wireless, including -1, which
                // RadioGroup reports when the selection is cleared.
                switch (checkedId) {
                    case R.id.rbSelectNetworkWired:
                        //已选择有线网络
                        networkType = NETWORK_TYPE_WIRED;
                        // Wired mode disables every Wi-Fi input and greys its text. The advanced
                        // and static IP controls stay usable because the wired payload can carry
                        // static ethernet addresses.
                        tv_wifi_ssid.setEnabled(false);
                        et_wifi_pwd.setEnabled(false);
                        iv_get_more_wifi.setEnabled(false);
                        tv_switch_pwd.setEnabled(false);
                        tv_wifi_desc.setEnabled(false);
                        tv_wifi_pwd_desc.setEnabled(false);
                        radio_ascii.setEnabled(false);
                        radio_hex.setEnabled(false);

                        tv_wifi_ssid.setTextColor(getResources().getColor(R.color.disable_text_color_grey));
                        tv_wifi_desc.setTextColor(getResources().getColor(R.color.disable_text_color_grey));
                        tv_wifi_pwd_desc.setTextColor(getResources().getColor(R.color.disable_text_color_grey));
                        et_wifi_pwd.setTextColor(getResources().getColor(R.color.disable_text_color_grey));
                        break;
                    default:
                        //无线网络连接
                        networkType = NETWORK_TYPE_WIRELESS;
                        tv_wifi_ssid.setEnabled(true);
                        et_wifi_pwd.setEnabled(true);
                        iv_get_more_wifi.setEnabled(true);
                        tv_switch_pwd.setEnabled(true);
                        tv_wifi_desc.setEnabled(true);
                        tv_wifi_pwd_desc.setEnabled(true);
                        radio_ascii.setEnabled(true);
                        radio_hex.setEnabled(true);

                        tv_wifi_ssid.setTextColor(Color.BLACK);
                        tv_wifi_desc.setTextColor(Color.BLACK);
                        tv_wifi_pwd_desc.setTextColor(Color.BLACK);
                        et_wifi_pwd.setTextColor(Color.BLACK);
                }
            }
        });
        // Checking the button after the listener is installed fires it, so the Wi-Fi controls
        // start disabled and networkType is set consistently.
        mWiredNetworkRadioButton.setChecked(true); // 默认选择有线网络
        initWifiDialog();
    }

    /**
     * 初始化wifi选择对话框
     */
    private void initWifiDialog() {
        // The dialog layout supplies the network list and a refresh icon. The adapter is bound to
        // scanResults once here, and later scans change that list's contents rather than replacing
        // the adapter.
        View view = View.inflate(getApplicationContext(), R.layout.dialog_listview, null);
        ListView dialogListView = (ListView)view.findViewById(R.id.lv_wifi_ssid);
        wifiRefreshIcon = (ImageView)view.findViewById(R.id.iv_wifi_refresh);
        wifiListAdapter = createWifiAdapter();
        dialogListView.setAdapter(wifiListAdapter);
        dialogListView.setOnItemClickListener(this);
        wifiRefreshIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before rescanning. The scan's success callback reopens
                // it with fresh results, or shows a toast if none survive filtering.
                wifiChooseDialog.dismiss();
                startWifiScan();
            }
        });

        // Built once and reused for every show. context comes from MyBaseActivity.
        wifiChooseDialog = new AlertDialog.Builder(context).setView(view).create();
    }

    /**
     * Re-posts the EasyWifi tasks that onSaveInstanceState stored under the same key. Only scan
     * tasks get wifiTaskCallback reattached, because that callback casts every task to
     * ScanWifiTask.
     */
    private void restoreWifiTasks(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            ArrayList<WifiTask> wifiTasks = savedInstanceState.getParcelableArrayList("wifi_task");
            for (WifiTask wifiTask : wifiTasks) {
                if (wifiTask instanceof ScanWifiTask) {
                    wifiTask.setWifiTaskCallback(wifiTaskCallback);
                }

                Logger.d(tag, "resume WifiTask=" + wifiTask);
                EasyWifi.postTask(wifiTask);
            }
        }
    }

    /**
     * 高级设置
     */
    @OnClick(R.id.checkbox_advance_setting)
    public void onClickAdvanceSet() {
        // Visibility flips on each click instead of following isChecked. validateStaticIpInput
        // reads this visibility, while the JSON builders read the checkbox states.
        if (rl_advance_set_.getVisibility() == View.VISIBLE) {
            rl_advance_set_.setVisibility(View.GONE);
        } else {
            rl_advance_set_.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.checkbox_advance_setting_static_ip)
    public void onClickStaticIp() {
        // Same toggle for the static IP panel. Input is validated only when this panel and the
        // advanced panel above are both visible.
        if (rl_advance_setting_static_ip_.getVisibility() == View.VISIBLE) {
            rl_advance_setting_static_ip_.setVisibility(View.GONE);
        } else {
            rl_advance_setting_static_ip_.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示/隐藏密码
     */
    @OnClick(R.id.tv_switch_pwd)
    public void onClickShowPwd() {
        // The label text itself is the state. If it reads the hide label, the password is
        // currently visible, so this branch masks it and flips the label to the show wording.
        if (tv_switch_pwd.getText().toString().equals("隐藏密码")) {
            tv_switch_pwd.setText("显示密码");
            tv_switch_pwd.setTextColor(Color.rgb(0X33, 0X33, 0X33));
            // Adding the two flags gives the same value as OR-ing them, because the class bits and
            // variation bits do not overlap.
            et_wifi_pwd.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            tv_switch_pwd.setText("隐藏密码");
            tv_switch_pwd.setTextColor(Color.rgb(0X99, 0X99, 0X99));
            et_wifi_pwd.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }

        // Puts the cursor after the last character once the input type has changed, so typing
        // continues at the end.
        et_wifi_pwd.setSelection(et_wifi_pwd.getText().length());
    }


    private void startWifiScan() {
        // Starts a scan with a 15,000 ms timeout. Results do not come back from this call; they
        // arrive through wifiTaskCallback.
        EasyWifi.postTask(new ScanWifiTask(15 * 1000, EasyWifi.SCAN_WIFI_WAY_INITIATIVE, true, wifiTaskCallback));
    }

    /**
     * Rebuilds scanResults from the latest EasyWifi results, clearing it first so a rescan
     * replaces entries instead of appending. It keeps only networks that DeviceTypeUtil does not
     * treat as camera names, that run at 2500 MHz or below, and that do not use EAP. For example,
     * a 2437 MHz WPA network is kept and a 5180 MHz one is dropped.
     */
    private void filterScanResults() {
        List<ScanResult> tempScanResults = EasyWifi.getScanResults(); // 获取最新的scan结果
        scanResults.clear();
        for (ScanResult scanResult : tempScanResults) {
            if (!DeviceTypeUtil.isCameraName(scanResult.SSID)       // 过滤到用户没有设置过ssid的摄像头
                    && scanResult.frequency <= 2500 // 再过滤到5G频率的wifi网络
                    && !WifiEncryptionScheme.getEncryptionSchemeByScanResult(scanResult).equals("EAP")   // enterprise加密方式不支持
                    ) {
                scanResults.add(scanResult);
            }
        }
    }

    public void showWifiDialog() {
        // The adapter must be told the shared list changed before the dialog is shown.
        wifiListAdapter.notifyDataSetChanged(); // 否则wifi列表不能及时更新
        wifiChooseDialog.show();
    }


    @OnClick({R.id.tv_wifi_ssid, R.id.iv_get_more_wifi})
    public void showChooseWifiDialog(View view) {
        // An empty list starts a scan whose success callback opens the dialog. Otherwise the
        // cached results are shown as they are, so only the refresh icon updates a non-empty list.
        if (scanResults.isEmpty()) {
            startWifiScan();
        } else {
            showWifiDialog();
        }
    }

    private BaseListAdapter<ScanResult> createWifiAdapter() {
        // Each row shows the SSID and a signal icon. The lock variant of the icon is used when
        // WifiUtils says the network needs a password.
        return new BaseListAdapter<ScanResult>(context, scanResults, R.layout.dialog_listview_item) {
            @Override
            public void bindView(ViewHolder holder, ScanResult item, int position) {
                holder.setText(R.id.tv_item_name, item.SSID);
                boolean needPassword = WifiUtils.isNeedPassword(item);
                // level通常为-100到0之间，数字越小，wifi越弱；数字越大，wifi越强
                int itemIconId;
                // Buckets the absolute RSSI in dBm. For example, -105 gives signal_1, -90 and -100
                // give signal_2, -80 and -65 give signal_3, and -40 gives signal_4.
                if (Math.abs(item.level) > 100) {
                    itemIconId = needPassword ? R.drawable.ic_wifi_lock_signal_1 : R.drawable.ic_wifi_signal_1;

                } else if (Math.abs(item.level) > 80) {
                    itemIconId = needPassword ? R.drawable.ic_wifi_lock_signal_2 : R.drawable.ic_wifi_signal_2;

                } else if (Math.abs(item.level) <= 80 && Math.abs(item.level) >= 50) {
                    itemIconId = needPassword ? R.drawable.ic_wifi_lock_signal_3 : R.drawable.ic_wifi_signal_3;

                } else {
                    itemIconId = needPassword ? R.drawable.ic_wifi_lock_signal_4 : R.drawable.ic_wifi_signal_4;
                }

                holder.setImageResource(R.id.iv_item_icon, itemIconId);
            }
        };
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes into scanResults, which must not have changed since the dialog was
        // shown.
        selectedWifi = scanResults.get(position);
        tv_wifi_ssid.setText(selectedWifi.SSID);
        // The password row appears only when one is needed. The key format row appears only for
        // WEP, the one case where buildWirelessCameraJson reads the hex or ASCII choice.
        rl_wifi_pwd.setVisibility(WifiUtils.isNeedPassword(selectedWifi) ? View.VISIBLE : View.GONE);
        rl_secret_key_format.setVisibility(WifiEncryptionScheme.getEncryptionSchemeByScanResult(selectedWifi).equals("WEP") ? View.VISIBLE : View.GONE);
        wifiChooseDialog.dismiss();
    }

    /**
     * Each method casts the task to ScanWifiTask, so this callback must only be attached to scan
     * tasks, as startWifiScan and restoreWifiTasks do. The loading dialog opened on start is
     * closed on success, failure and cancel.
     */
    private WifiTaskCallback wifiTaskCallback = new WifiTaskCallback() {
        @Override
        public void onTaskStartRun(WifiTask wifiTask) {
            handleTaskStart((ScanWifiTask)wifiTask);
        }

        @Override
        public void onTaskRunningCurrentStep(WifiTask wifiTask) {
            handleTaskRunning((ScanWifiTask)wifiTask);
        }

        @Override
        public void onTaskSuccess(WifiTask wifiTask) {
            handleTaskSuccess((ScanWifiTask)wifiTask);
        }

        @Override
        public void onTaskFail(WifiTask wifiTask) {
            handleTaskFail((ScanWifiTask)wifiTask);
        }

        @Override
        public void onTaskCancel(WifiTask wifiTask) {
            handleTaskCancel((ScanWifiTask)wifiTask);
        }

        public void handleTaskStart(ScanWifiTask scanWifiTask) {
            Logger.d(tag, "onTaskStartRun");
            DialogUtil.showLoadingDialog(context, "正在搜索WIFI网络...");
        }

        public void handleTaskRunning(ScanWifiTask scanWifiTask) {
            Logger.d(tag, "onTaskRunningCurrentStep currentStep=" + scanWifiTask.getRunningCurrentStep());
        }

        public void handleTaskSuccess(ScanWifiTask scanWifiTask) {
            Logger.d(tag, "onTaskSuccess");

            // The loading dialog is closed before filtering, so the toast or the chooser appears
            // over the screen itself.
            DialogUtil.dismissAll();
            filterScanResults();
            if (scanResults.isEmpty()) {
                ToastUtil.showShort(context, "附近没有WIFI网络可用，请稍候再试");

            } else {
                showWifiDialog();
            }
        }

        public void handleTaskFail(ScanWifiTask scanWifiTask) {
            Logger.d(tag, "onTaskFail failReason=" + scanWifiTask.getFailReason());

            DialogUtil.dismissAll();
            ToastUtil.showLong(context, "搜索失败，请重新搜索");
        }

        public void handleTaskCancel(ScanWifiTask scanWifiTask) {
            DialogUtil.dismissAll();
        }
    };

    /** 拼接有线方式配置json数据 */
    private String buildWiredCameraJson() {
        // Wired payload: every Wi-Fi field is empty and ethernet is enabled. If both advanced
        // checkboxes are checked, the ethernet fields carry the typed addresses and both DHCP
        // flags are 0. Otherwise both DHCP flags are 1 and the addresses stay empty.
        CameraData data = new CameraData();
        data.setOpcode("1");
        data.setBssid(""); // 有线方式填空
        data.setSsid(""); // 有线方式填空
        data.setSecurity(""); // 有线方式填空
        data.setIdentify(""); // 有线方式填空
        data.setPwd(""); // 有线方式填空
        data.setUserId((String) prefs.get("uid", ""));
        data.setAccessToken(accessToken);
        data.setOsType("1");
        data.setHexAscii("1"); // 有线方式填写1
        if (checkbox_advance_setting.isChecked() && checkbox_advance_setting_static_ip.isChecked()) {
            data.setDhcp("0");
            data.setIpaddr(""); // 有线方式填空
            data.setMask(""); // 有线方式填空
            data.setGateway(""); // 有线方式填空

            data.setEthdhcp("0");
            data.setEthip(et_ip_address.getText().toString().trim());
            data.setEthmask(et_ip_mask.getText().toString().trim());
            data.setEthgate(et_ip_getaway.getText().toString().trim());
        } else {
            data.setDhcp("1");
            data.setIpaddr(""); // dhcp下填空
            data.setMask(""); // dhcp下填空
            data.setGateway(""); // dhcp下填空

            data.setEthdhcp("1");
            data.setEthip(""); // dhcp下填空
            data.setEthmask(""); // dhcp下填空
            data.setEthgate(""); // dhcp下填空
        }

        data.setEthenable("1");
        data.setUrl(""); // 暂空
        data.setReserved(""); // 预留字段，暂空
        data.setStreamid(""); // 暂空
        // The refresh token is sent in the data but is not part of the verify string below.
        data.setRefresh_token((String) prefs.get("refreshToken", ""));

        Gson gson = new Gson();
        String dataJson = gson.toJson(data);

        CameraHead head = new CameraHead();
        // The verify string joins the data fields in a fixed order, from opcode through the
        // ethernet gateway, and is hashed with MD5 and passed through MacAddressUtil.swapMacChars.
        // Changing the order, or which fields are included, changes the check value.
        String verify = data.getOpcode() + data.getBssid() + data.getSsid() + data.getSecurity()
                + data.getIdentify() + data.getPwd() + data.getUserId() + data.getAccessToken()
                + data.getOsType() + data.getHexAscii() + data.getDhcp() + data.getIpaddr()
                + data.getMask() + data.getGateway() + data.getUrl() + data.getReserved()
                + data.getStreamid() + data.getEthenable() + data.getEthdhcp() + data.getEthip()
                + data.getEthmask() + data.getEthgate();
        head.setVerify(MacAddressUtil.swapMacChars(Md5Util.md5(verify)));
        // The length is the character count of the data object serialized on its own by the same
        // Gson, not of the whole wrapper.
        head.setLength(dataJson.length());

        CameraJson cameraJson = new CameraJson();
        cameraJson.setData(data);
        cameraJson.setHead(head);
        String cameraJsonString = gson.toJson(cameraJson);

        // 数据中含有令牌和密码，只记录长度
        LogUtil.info(tag, "the wired network json data length is: " + cameraJsonString.length());
        return cameraJsonString;
    }

    /** 拼接无线方式配置json数据 */
    private String buildWirelessCameraJson(String intentHexAscii, String intentWifiPwd) {
        // Wireless payload, built from the fields that onClickNextStep copied into
        // connectWifiBean. The two parameters are not read here.
        CameraData data = new CameraData();
        data.setOpcode("1");
        data.setSsid(connectWifiBean.getWifiSSID());
        data.setBssid(connectWifiBean.getWifiBSSID());
        data.setSecurity(connectWifiBean.getCapabilities());
        // A null password, which onClickNextStep sets for open networks, becomes an empty string.
        // Otherwise string concatenation in the verify step would insert the text null.
        data.setPwd(TextUtils.isEmpty(connectWifiBean.getWifiPwd()) ? "" : connectWifiBean.getWifiPwd());
        data.setIdentify(""); // 无线方式留空
        data.setUserId((String) prefs.get("uid", ""));
        data.setAccessToken(accessToken);
        data.setOsType("1");
        // hexAscii is 1 only for WEP with the hex radio checked. WEP with ASCII, and every other
        // scheme, send 2.
        if (connectWifiBean.getWifiSecurityType().equals("WEP")) {
            if (radio_hex.isChecked()) {
                data.setHexAscii("1");
            } else {
                data.setHexAscii("2");
            }
        } else {
            data.setHexAscii("2");
        }

        // Static addresses go into the Wi-Fi ipaddr, mask and gateway fields here. The wired
        // payload puts them in the ethernet fields instead.
        if (checkbox_advance_setting.isChecked() && checkbox_advance_setting_static_ip.isChecked()) {
            data.setDhcp("0");
            data.setIpaddr(et_ip_address.getText().toString().trim());
            data.setMask(et_ip_mask.getText().toString().trim());
            data.setGateway(et_ip_getaway.getText().toString().trim());
        } else {
            data.setDhcp("1");
            data.setIpaddr(""); // dhcp下填空
            data.setMask(""); // dhcp下填空
            data.setGateway(""); // dhcp下填空
        }

        data.setUrl(""); // 暂空
        data.setReserved(""); // 预留字段，暂空
        data.setStreamid(""); // 暂空
        data.setEthenable("0"); // 无线方式填写0
        data.setRefresh_token((String) prefs.get("refreshToken", ""));

        Gson gson = new Gson();
        String dataJson = gson.toJson(data);

        CameraHead head = new CameraHead();
        // Unlike the wired verify string, this one stops at the reserved field, so streamid and
        // ethenable are sent but not covered by the hash.
        String verify = data.getOpcode() + data.getBssid() + data.getSsid() + data.getSecurity()
                + data.getIdentify() + data.getPwd() + data.getUserId() + data.getAccessToken()
                + data.getOsType() + data.getHexAscii() + data.getDhcp() + data.getIpaddr()
                + data.getMask() + data.getGateway() + data.getUrl() + data.getReserved();
        head.setVerify(MacAddressUtil.swapMacChars(Md5Util.md5(verify)));
        head.setLength(dataJson.length());

        CameraJson cameraJson = new CameraJson();
        cameraJson.setData(data);
        cameraJson.setHead(head);
        String cameraJsonString = gson.toJson(cameraJson);

        // 数据中含有令牌和密码，只记录长度
        LogUtil.info(tag, "the wireless network json data 1 length is: " + cameraJsonString.length());
        return cameraJsonString;
    }

    @OnClick(R.id.btn_next_step)
    public void onClickNextStep() {
        // The connectivity check comes before the button is disabled, so this early return leaves
        // the button enabled.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.showShortRes(context, R.string.prompt_network_connect_please);
            return;
        }

        String wifiSsid = tv_wifi_ssid.getText().toString();
        // The button stays disabled while inputs are checked, and every early return re-enables
        // it.
        btn_next_step.setEnabled(false);
        if (networkType == NETWORK_TYPE_WIRED) {
            // 连接网络类型是有线
            if (!validateStaticIpInput()) {
                btn_next_step.setEnabled(true);
                return;
            }

        } else {
            // 连接网络类型是无线
            if (TextUtils.isEmpty(wifiSsid)) {
                ToastUtil.showShort(context, "请先选择一个Wifi网络");
                btn_next_step.setEnabled(true);
                return;
            }

            if (!validateStaticIpInput()) {
                btn_next_step.setEnabled(true);
                return;
            }

            // "NONE" means an open network, which skips the password check and sends no password.
            // Any other scheme requires a non-empty, trimmed password.
            final String encryptionScheme = WifiEncryptionScheme.getEncryptionSchemeByScanResult(selectedWifi);
            if (!"NONE".equals(encryptionScheme)) {
                // 需要密码
                String wifiPwd = et_wifi_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(wifiPwd)) {
                    ToastUtil.showShort(context, "请先输入密码");
                    btn_next_step.setEnabled(true);
                    return;

                } else {
                    connectWifiBean.setWifiPwd(wifiPwd);
                }
            } else {
                connectWifiBean.setWifiPwd(null);
            }

            // The selected network is copied into the bean on every Next click. Network details
            // from a later selection replace earlier ones.
            connectWifiBean.setWifiSSID(selectedWifi.SSID);
            connectWifiBean.setWifiBSSID(selectedWifi.BSSID);
            connectWifiBean.setCapabilities(selectedWifi.capabilities);
            connectWifiBean.setWifiSecurityType(encryptionScheme);
        }

        // 跳转到下一步
        btn_next_step.setEnabled(true);

        // In wired mode the bean still carries the AP SSID from the intent, plus any Wi-Fi fields
        // left by an earlier wireless attempt.
        goToConfigStep(connectWifiBean);
    }

    /**
     * Runs only when both advanced panels are visible. Address, mask and gateway are checked in
     * that order: each must be non-empty after trimming and pass IpValidator, and the first
     * failure shows a toast and returns false.
     */
    private boolean validateStaticIpInput() {
        if ((rl_advance_set_.getVisibility() == View.VISIBLE)) {
            if (rl_advance_setting_static_ip_.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(et_ip_address.getText().toString().trim())) {
                    btn_next_step.setEnabled(true);
                    ToastUtil.showShort(context, "请先输入ip地址");
                    return false;
                } else if (!IpValidator.isValid(et_ip_address.getText().toString().trim())) {
                    btn_next_step.setEnabled(true);
                    ToastUtil.showShort(context, "您输入的ip地址有误，请重新输入");
                    return false;
                }
                if (TextUtils.isEmpty(et_ip_mask.getText().toString().trim())) {
                    btn_next_step.setEnabled(true);
                    ToastUtil.showShort(context, "请先输入子网掩码");
                    return false;
                } else if (!IpValidator.isValid(et_ip_mask.getText().toString().trim())) {
                    btn_next_step.setEnabled(true);
                    ToastUtil.showShort(context, "您输入的子网掩码有误，请重新输入");
                    return false;
                }
                if (TextUtils.isEmpty(et_ip_getaway.getText().toString().trim())) {
                    btn_next_step.setEnabled(true);
                    ToastUtil.showShort(context, "请先输入默认网关");
                    return false;
                } else if (!IpValidator.isValid(et_ip_getaway.getText().toString().trim())) {
                    btn_next_step.setEnabled(true);
                    ToastUtil.showShort(context, "您输入的默认网关有误，请重新输入");
                    return false;
                }
            }
        }
        return true;
    }

    private void goToConfigStep(ConnectWifiBean wifiBean) {
        // The builder is chosen by networkType at launch time. Both read the current checkbox and
        // field states, so the payload reflects the screen exactly as it was when Next was
        // pressed.
        Intent intent = new Intent(context, CfgCameraActivity3.class);
        if (networkType == NETWORK_TYPE_WIRED) {
            intent.putExtra("sendCameraData", buildWiredCameraJson());

        } else {
            intent.putExtra("sendCameraData", buildWirelessCameraJson("", ""));
        }
        // putExtra with an object requires the bean to be Parcelable or Serializable.
        intent.putExtra("ConnectWifiBean", wifiBean);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("is_from_change_network", isFromChangeNetwork);
        startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stored under the key that restoreWifiTasks reads, so any scan still running resumes
        // after the activity is recreated.
        ArrayList<WifiTask> wifiTasks = EasyWifi.getUnmodifiableCurrentTasks();
        outState.putParcelableArrayList("wifi_task", wifiTasks);
    }

    /**
     * Sends a delete request for deviceId, using the user id, token and user GUID from prefs. No
     * callback is passed, so the result is not handled here.
     */
    void deleteDevice() {
        String userId = (String) prefs.get("uid", "");
        String userGUID = (String) prefs.get("userGUID", "");

        RequestParams params = new RequestParams();
        params.put("phoneNumber", userId);
        params.put("token", accessToken);
        params.put("userGUID", userGUID);
        params.put("deviceGUID", deviceId);

        HttpRequestUtil.sendRequest(null, "https://api.service.example/APPDevice/deviceDelete", params, null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed runs first, so the screen finishes regardless. Only first-time
        // setup, where isFromChangeNetwork is false, deletes the device the user is backing out
        // of.
        if (!isFromChangeNetwork) {
            deleteDevice();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops outstanding EasyWifi tasks as the screen goes away. When the activity is being
        // recreated, onSaveInstanceState has already captured them for restoreWifiTasks.
        EasyWifi.cancelAllTasks();
    }
}

/*
 * Drives a camera's settings through SettingBaseActivity's command channel: sendCommand sends
 * JSON, and handleResponse receives each reply. The page's view of the config is
 * AppState.channelData, shared with the other settings screens, and showSwitches draws every
 * switch from it. A switch tap does not change the picture itself. sendSwitch records the key and
 * value in pendingKey and pendingValue, and only a reply naming that key in iGot writes the value
 * into AppState.channelData before the redraw. Row taps open the matching screen with deviceId,
 * and results from the name and other screens update the title or reload the config.
 */
package com.eldaro.joyshow.view.setting.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eldaro.joyshow.AppState;
import com.eldaro.joyshow.R;
import com.eldaro.joyshow.bean.cemara.MyCamera;
import com.eldaro.joyshow.bean.setting.ChannelData;
import com.eldaro.joyshow.util.MacAddressUtil;
import com.eldaro.joyshow.view.TimerRecoredActivity;
import com.eldaro.joyshow.view.TimerSetActivity;
import com.eldaro.joyshow.view.cfg.CfgCameraActivity2;
import com.google.gson.JsonObject;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 摄像头设置页: loads the device config on open, shows each switch from it, sends one key for a
 * switch and keeps the reply's outcome, and opens the other settings screens from their rows.
 */
public class SettingCameraActivity2 extends SettingBaseActivity implements View.OnClickListener {
    /**
     * Request codes for the screens opened with startActivityForResult; only REQUEST_CHANGE_NAME
     * is checked when results return.
     */
    private static final int REQUEST_CHANGE_NAME = 1;
    private static final int REQUEST_TIMER_SET = 2;
    private static final int REQUEST_TIMER_RECORD = 3;

    @InjectView(R.id.ll_changeCameraName)
    LinearLayout ll_changeCameraName;
    @InjectView(R.id.ll_audio)
    LinearLayout ll_audio;
    @InjectView(R.id.ll_event)
    LinearLayout ll_event;
    @InjectView(R.id.ll_anti_flicker)
    LinearLayout ll_anti_flicker;
    @InjectView(R.id.ll_exposure_compensation)
    LinearLayout ll_exposure_compensation;
    @InjectView(R.id.ll_acm)
    LinearLayout ll_acm;
    @InjectView(R.id.ll_crop)
    LinearLayout ll_crop;
    @InjectView(R.id.ll_custom_stream)
    LinearLayout ll_custom_stream;
    @InjectView(R.id.ll_nightvision)
    LinearLayout ll_nightvision;
    @InjectView(R.id.ll_timer_set)
    LinearLayout timerSetLayout;
    @InjectView(R.id.rl_video_control)
    RelativeLayout rl_video_control;
    @InjectView(R.id.layout_camera_switch)
    RelativeLayout cameraSwitchLayout;
    @InjectView(R.id.video_togglebutton)
    ImageView video_togglebutton;
    @InjectView(R.id.img_camera_switch)
    ImageView cameraSwitchImg;
    @InjectView(R.id.rl_indicatorLight_control)
    RelativeLayout rl_indicatorLight_control;
    @InjectView(R.id.indicatorLight_togglebutton)
    ImageView indicatorLight_togglebutton;
    @InjectView(R.id.rl_timeShow_control)
    RelativeLayout rl_timeShow_control;
    @InjectView(R.id.timeShow_togglebutton)
    ImageView timeShow_togglebutton;
    @InjectView(R.id.rl_sound_mixing)
    RelativeLayout rl_sound_mixing;
    @InjectView(R.id.rl_guid_broadcast_mode)
    RelativeLayout rl_guid_broadcast_mode;
    @InjectView(R.id.sound_mixing_togglebutton)
    ImageView sound_mixing_togglebutton;
    @InjectView(R.id.guid_broadcast_mode_togglebutton)
    ImageView guid_broadcast_mode_togglebutton;
    @InjectView(R.id.rl_cancellation)
    RelativeLayout rl_cancellation;
    @InjectView(R.id.ll_changeNetwork)
    LinearLayout ll_changeNetwork;
    @InjectView(R.id.ll_equipment_info)
    LinearLayout ll_equipment_info;
    @InjectView(R.id.iv_back)
    ImageView iv_back;
    @InjectView(R.id.tv_actionbar_desc)
    TextView tv_actionbar_desc;
    @InjectView(R.id.ll_authorization_manager)
    LinearLayout ll_authorization_manager;
    @InjectView(R.id.ll_timer_record)
    LinearLayout timerRecordLayout;
    @InjectView(R.id.layout_deformation_correct)
    RelativeLayout deformationCorrectLayout;
    @InjectView(R.id.img_deformation_correct)
    ImageView deformationCorrectImg;
    @InjectView(R.id.togglebutton_open_ap)
    ToggleButton mOpenAPtoggleBtn;
    @InjectView(R.id.ll_device_match)
    LinearLayout ll_device_match;
    @InjectView(R.id.rl_video_open_ap)
    RelativeLayout rl_video_open_ap;
    @InjectView(R.id.ll_guid_broadcast)
    LinearLayout ll_guid_broadcast;

    /**
     * Title text, replaced after a successful rename by the name in the camera list entry.
     */
    private String deviceName;
    /** The key and value of the switch command on its way; null while the config is loading. */
    private volatile String pendingKey;
    /**
     * pendingValue is read only while pendingKey is set, so after loadConfig clears the key an
     * earlier value is never applied. Both are volatile because sendSwitch writes them and
     * handleResponse reads them, handing its UI work to runOnUiThread.
     */
    private volatile String pendingValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_camera);
        ButterKnife.inject(this);
        // initFromIntent belongs to the base activity. deviceId, used by the rows and findCamera,
        // is not set in this class.
        initFromIntent(getIntent());
        deviceName = getIntent().getStringExtra("deviceName");
        // Falls back to prompt_my_lexian when the intent carries no name.
        tv_actionbar_desc.setText(TextUtils.isEmpty(deviceName) ? getString(R.string.prompt_my_lexian) : deviceName);

        View[] rows = {ll_changeCameraName, ll_audio, ll_event, ll_anti_flicker, ll_exposure_compensation,
                ll_acm, ll_crop, ll_custom_stream, ll_nightvision, timerSetLayout, timerRecordLayout,
                ll_changeNetwork, ll_equipment_info, ll_authorization_manager, ll_device_match,
                ll_guid_broadcast, rl_cancellation};
        // These rows open screens or the deregistration dialog through onClick. The toggles are
        // bound separately with @OnClick.
        for (View row : rows) {
            row.setOnClickListener(this);
        }
        // Only the owner grants the camera to others or deregisters it.
        if (!getIntent().getBooleanExtra("isMyOwnDevice", false)) {
            ll_authorization_manager.setVisibility(View.GONE);
            rl_cancellation.setVisibility(View.GONE);
        }
        // First load of the config. Its reply triggers a redraw from AppState.channelData.
        loadConfig();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The other settings screens update the cached config when they save.
        showSwitches();
    }

    private void loadConfig() {
        // Clearing the key first keeps the config reply from being judged as the answer to a
        // switch.
        pendingKey = null;
        sendCommand("{\"iGetDeviceConfig\":\"1\"}");
    }

    @Override
    protected void handleResponse(String str) {
        // Read and then cleared at once, so a duplicate or late reply cannot apply the same change
        // twice.
        String key = pendingKey;
        if (key != null) {
            pendingKey = null;
            // Success means the reply text contains "iGot":"key" exactly as written, with no
            // spaces. For example, for iEnableOSDTime it must contain "iGot":"iEnableOSDTime".
            if (str.contains("\"iGot\":\"" + key + "\"")) {
                // Only the one key changes. The cached config, or a blank one, becomes a JSON
                // tree, the key is overwritten with pendingValue, and ChannelData is rebuilt from
                // the tree.
                JsonObject config = AppState.gson.toJsonTree(AppState.channelData == null
                        ? new ChannelData() : AppState.channelData).getAsJsonObject();
                config.addProperty(key, pendingValue);
                AppState.channelData = AppState.gson.fromJson(config, ChannelData.class);
                if ("iDeregisterDevice".equals(key)) {
                    // onDeregistered sends its own end message and closes the page, hence the
                    // early return.
                    onDeregistered();
                    return;
                }
            } else {
                // The cache is left untouched, so the redraw below puts the switch back to its old
                // value.
                showToast(getString(R.string.prompt_modify_fail));
            }
        }
        // Message 1 follows every reply, matching the 0 sent by sendSwitch, and it is sent for the
        // config reply too.
        submitStateHandler.sendEmptyMessage(1);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showSwitches();
            }
        });
    }

    /**
     * Nothing is drawn until a config is cached. Each switch shows on only for "1", except the
     * camera switch.
     */
    private void showSwitches() {
        ChannelData data = AppState.channelData;
        if (data == null) {
            return;
        }
        showSwitch(video_togglebutton, "1".equals(data.getiEnableRecord()));
        // The camera switch shows on for any known value other than "1". "2" (awake) is on, while
        // "1" (asleep) and null are off.
        showSwitch(cameraSwitchImg, data.getiDeviceControl() != null && !"1".equals(data.getiDeviceControl()));
        showSwitch(indicatorLight_togglebutton, "1".equals(data.getiEnableDeviceStatusLed()));
        showSwitch(timeShow_togglebutton, "1".equals(data.getiEnableOSDTime()));
        showSwitch(sound_mixing_togglebutton, "1".equals(data.getiEnableLiveAV()));
        showSwitch(guid_broadcast_mode_togglebutton, "1".equals(data.getiEnableSwitchStream()));
        showSwitch(deformationCorrectImg, "1".equals(data.getiEnableDistCorrect()));
        mOpenAPtoggleBtn.setChecked("1".equals(data.getiEnableAP()));
    }

    private void showSwitch(ImageView view, boolean on) {
        view.setImageResource(on ? R.drawable.icon_toggle_open : R.drawable.icon_toggle_close);
    }

    /**
     * Sends one key; the switch shows the new value once the camera answers "iGot" for it.
     */
    private void sendSwitch(String key, String value) {
        // The key and value must be set before sendCommand, or an early reply would find no
        // pending key.
        submitStateHandler.sendEmptyMessage(0);
        pendingKey = key;
        pendingValue = value;
        JsonObject command = new JsonObject();
        command.addProperty(key, value);
        sendCommand(command.toString());
    }

    private String flipped(String current) {
        // Anything but "1", null included, flips to "1", and "1" flips to "0".
        return "1".equals(current) ? "0" : "1";
    }

    private ChannelData config() {
        // Before the config loads this is a blank ChannelData that is not cached, so a tap works
        // from its default values.
        return AppState.channelData == null ? new ChannelData() : AppState.channelData;
    }

    @OnClick(R.id.video_togglebutton)
    public void onClickToggleVideoControl() {
        sendSwitch("iEnableRecord", flipped(config().getiEnableRecord()));
    }

    @OnClick(R.id.img_camera_switch)
    public void onClickCamSwitchControl() {
        // 1 puts the camera to sleep, 2 wakes it.
        String control = config().getiDeviceControl();
        // Shown on means awake, so a tap then sends "1" to sleep, and a null or "1" value sends
        // "2" to wake. For example, a stored "2" sends "1".
        sendSwitch("iDeviceControl", control != null && !"1".equals(control) ? "1" : "2");
    }

    @OnClick(R.id.indicatorLight_togglebutton)
    public void onClickToggleLightControl() {
        sendSwitch("iEnableDeviceStatusLed", flipped(config().getiEnableDeviceStatusLed()));
    }

    @OnClick(R.id.timeShow_togglebutton)
    public void onClickToggleTimeshowControl() {
        sendSwitch("iEnableOSDTime", flipped(config().getiEnableOSDTime()));
    }

    @OnClick(R.id.sound_mixing_togglebutton)
    public void onClickToggleSoundMixingControl() {
        sendSwitch("iEnableLiveAV", flipped(config().getiEnableLiveAV()));
    }

    @OnClick(R.id.guid_broadcast_mode_togglebutton)
    public void onClickToggleGuidBroadcastMode() {
        sendSwitch("iEnableSwitchStream", flipped(config().getiEnableSwitchStream()));
    }

    @OnClick(R.id.img_deformation_correct)
    public void onClickDeformationCorrectControl() {
        sendSwitch("iEnableDistCorrect", flipped(config().getiEnableDistCorrect()));
    }

    @OnClick(R.id.togglebutton_open_ap)
    public void onClickToggleAPControl() {
        // The ToggleButton has already flipped itself; a refused reply flips it back.
        sendSwitch("iEnableAP", mOpenAPtoggleBtn.isChecked() ? "1" : "0");
    }

    @OnClick(R.id.iv_back)
    public void onClickBack() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Deregistration asks first. Only the positive button sends iDeregisterDevice, and the
        // reply decides whether the page closes.
        if (v == rl_cancellation) {
            new AlertDialog.Builder(this)
                    .setMessage("注销后设备将从您的账户中删除，确定注销？")
                    .setPositiveButton("注销", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendSwitch("iDeregisterDevice", "1");
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
            return;
        }
        Intent intent = new Intent();
        // Every screen opened below gets the camera as deviceId.
        intent.putExtra("deviceId", deviceId);
        if (v == ll_changeCameraName) {
            startActivityForResult(intent.setClass(this, SettingChangeNameActivity.class), REQUEST_CHANGE_NAME);
        } else if (v == timerSetLayout) {
            startActivityForResult(intent.setClass(this, TimerSetActivity.class), REQUEST_TIMER_SET);
        } else if (v == timerRecordLayout) {
            startActivityForResult(intent.setClass(this, TimerRecoredActivity.class), REQUEST_TIMER_RECORD);
        } else if (v == ll_changeNetwork) {
            intent.setClass(this, CfgCameraActivity2.class);
            // The network screen also gets a MAC and an SSID derived from deviceId, and it is
            // started without a result.
            intent.putExtra("deviceMAC", MacAddressUtil.decimalToMac(deviceId));
            intent.putExtra("deviceSsid", MacAddressUtil.toDeviceName(deviceId));
            intent.putExtra("is_from_change_network", true);
            startActivity(intent);
        } else {
            // The remaining rows map through screenOf, all without a result.
            startActivity(intent.setClass(this, screenOf(v)));
        }
    }

    private Class<?> screenOf(View row) {
        if (row == ll_audio) return SettingCameraAudio.class;
        if (row == ll_event) return SettingCameraEventNotifyActivity.class;
        if (row == ll_anti_flicker) return SettingCameraAntiFlickerActivity.class;
        if (row == ll_exposure_compensation) return SettingCameraExposureCompensationActivity.class;
        if (row == ll_acm) return SettingCameraACMActivity.class;
        if (row == ll_crop) return SettingCameraCropActivity.class;
        if (row == ll_custom_stream) return SettingCustomStreamActivity.class;
        if (row == ll_nightvision) return SettingCameraNightVision.class;
        if (row == ll_equipment_info) return SettingCameraGetDeviceInfoActivity.class;
        if (row == ll_authorization_manager) return SettingCameraAuthManagerActivity.class;
        if (row == ll_device_match) return SettingDeviceMatchActivity.class;
        // Fallback for ll_guid_broadcast. rl_cancellation never reaches here because onClick
        // returns before it.
        return SettingGuidBroadcastActivity.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a rename the title is taken from the entry in AppState.cameraList; if the camera
        // is not there, the title stays.
        if (requestCode == REQUEST_CHANGE_NAME && resultCode == Activity.RESULT_OK) {
            MyCamera camera = findCamera();
            if (camera != null) {
                deviceName = camera.deviceName;
                tv_actionbar_desc.setText(deviceName);
            }
        } else if ((resultCode == 102 || resultCode == 202) && data != null
                && data.getBooleanExtra("settingChanged", false)) {
            // Screens that return 102 or 202 with settingChanged true make the page fetch the
            // whole config again.
            loadConfig();
        }
    }

    /**
     * Linear search of AppState.cameraList by deviceGUID, returning null when the list or deviceId
     * is missing or no entry matches.
     */
    private MyCamera findCamera() {
        if (AppState.cameraList != null) {
            for (MyCamera camera : AppState.cameraList) {
                if (deviceId != null && deviceId.equals(camera.deviceGUID)) {
                    return camera;
                }
            }
        }
        return null;
    }

    /**
     * The camera leaves the list, and the page closes.
     */
    private void onDeregistered() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AppState.cameraList != null) {
                    // Runs on the main thread with the cache already updated, and removes the
                    // camera from the shared list that other pages also read.
                    AppState.cameraList.remove(findCamera());
                }
                // Ends the busy state that sendSwitch began, since handleResponse returned before
                // doing so.
                submitStateHandler.sendEmptyMessage(1);
                showToast("注销成功");
                finish();
            }
        });
    }
}

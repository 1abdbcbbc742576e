/*
 * Switches the camera between sleep and wake by sending a ChannelData command that carries only
 * iDeviceControl. onCreate preselects a radio from the cached AppState.channelData. Save
 * serializes the choice with Gson and passes it to sendCommand. handleResponse checks for success,
 * updates the cached value and closes the screen.
 */
package com.eldaro.joyshow.view.setting.camera;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.eldaro.joyshow.AppState;
import com.eldaro.joyshow.R;
import com.eldaro.joyshow.api.http.NetworkUtil;
import com.eldaro.joyshow.bean.setting.ChannelData;
import com.eldaro.joyshow.util.ToastUtil;
import com.google.gson.Gson;

/**
 * 摄像头开关
 */
public class SettingCameraSwitch extends SettingBaseActivity implements View.OnClickListener {
    @InjectView(R.id.radio_sleep)
    RadioButton radio_sleep;
    @InjectView(R.id.radio_rouse)
    RadioButton radio_rouse;
    @InjectView(R.id.btn_save)
    Button btn_save;

    public void onSwitchRadioButtonClicked(View v) {

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();


        if (viewId == R.id.btn_save) {
            if (!NetworkUtil.isNetworkAvailable(context)) {
                ToastUtil.showShortRes(context, R.string.prompt_network_connect_please);
                return;
            }

            ChannelData channelData = new ChannelData();

            // Sleep maps to "1". Anything else sends "2", including the case where no radio is
            // checked.
            channelData.setiDeviceControl(radio_sleep.isChecked() ? "1" : "2");

            String curCmd = new Gson().toJson(channelData);
            if (!TextUtils.isEmpty(curCmd)) {
                sendCommand(curCmd);
            } else {
                ToastUtil.showShort(this, "打包数据出错");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_camera_switch);
        ButterKnife.inject(this);
        initFromIntent(getIntent());

        // Only "1" and "2" select a radio. An empty or missing value, or any other value, leaves
        // both radios unchecked.
        if (AppState.channelData != null && !TextUtils.isEmpty(AppState.channelData.getiDeviceControl())) {
            if (AppState.channelData.getiDeviceControl().equals("1")) {
                radio_sleep.setChecked(true);
            } else if (AppState.channelData.getiDeviceControl().equals("2")) {
                radio_rouse.setChecked(true);
            }
        }


        // The listener is registered after inject, because btn_save is null until then.
        btn_save.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void handleResponse(String response) {
        // A reply counts as success only if its text contains the exact pair "iGot":"1". The toast
        // wording and the cached value both come from the radios' state when the reply arrives.
        if (response.contains("\"iGot\":\"1\"")) {
            showToast("设置成功," + (radio_sleep.isChecked() ? "摄像头即将进入睡眠状态" : "摄像头即将被唤醒"));
            if (AppState.channelData != null) {
                // Keeps the shared cache in step with what was sent, so reopening this screen
                // preselects the new state.
                AppState.channelData.setiDeviceControl(radio_sleep.isChecked() ? "1" : "2");
            }
            finish();
        } else {
            showToast("设置失败");
        }
    }
}

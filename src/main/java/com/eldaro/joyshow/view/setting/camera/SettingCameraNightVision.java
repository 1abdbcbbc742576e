/*
 * Lets the user choose a scene (auto, indoor or outdoor) and a light-filter mode (automatic,
 * daytime or night) for a camera, then sends the choice as JSON. onCreate binds the views, reads
 * the intent through initFromIntent and preselects the radios from the shared
 * AppState.channelData. Tapping save builds a fresh ChannelData from the checked radios,
 * serializes it with Gson and hands it to sendCommand. The reply arrives in handleResponse. On
 * success it writes the same selection back into AppState.channelData and closes the screen.
 */
package com.eldaro.joyshow.view.setting.camera;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eldaro.joyshow.AppState;
import com.eldaro.joyshow.R;
import com.eldaro.joyshow.api.http.NetworkUtil;
import com.eldaro.joyshow.bean.setting.ChannelData;
import com.eldaro.joyshow.util.ToastUtil;
import com.google.gson.Gson;

public class SettingCameraNightVision extends SettingBaseActivity implements View.OnClickListener {
    @InjectView(R.id.iv_back)
    ImageView iv_back;
    @InjectView(R.id.radio_auto)
    RadioButton radio_auto;
    @InjectView(R.id.radio_indoor)
    RadioButton radio_indoor;
    @InjectView(R.id.radio_outdoor)
    RadioButton radio_outdoor;
    @InjectView(R.id.radio_automatic_mode)
    RadioButton radio_automatic_mode;
    @InjectView(R.id.radio_daytime_mode)
    RadioButton radio_daytime_mode;
    @InjectView(R.id.radio_night_mode)
    RadioButton radio_night_mode;
    @InjectView(R.id.tv_actionbar_desc)
    TextView tv_actionbar_desc;

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.btn_save) {
            // This check runs before any handler message is sent, so an offline tap only shows a
            // toast and sends nothing to submitStateHandler.
            if (!NetworkUtil.isNetworkAvailable(context)) {
                ToastUtil.showShortRes(context, R.string.prompt_network_connect_please);
                return;
            }
            // Each path after this also sends submitStateHandler message 1: the packaging-error branch
            // below does it, and so does the first line of handleResponse.
            submitStateHandler.sendEmptyMessage(0);
            // The object is built from scratch rather than copied from AppState.channelData. Only
            // iScene and iLightFilterMode are set on it here.
            ChannelData channelData = new ChannelData();

            // 配置场景
            if (radio_auto.isChecked()) {
                // If no scene radio is checked, iScene stays unset on channelData.
                channelData.setiScene("0");
            } else if (radio_indoor.isChecked()) {
                channelData.setiScene("1");
            } else if (radio_outdoor.isChecked()) {
                channelData.setiScene("2");
            }

            // 切换模式
            if (radio_automatic_mode.isChecked()) {
                // If no mode radio is checked, iLightFilterMode stays unset on channelData.
                channelData.setiLightFilterMode("0");
            } else if (radio_daytime_mode.isChecked()) {
                channelData.setiLightFilterMode("1");
            } else if (radio_night_mode.isChecked()) {
                channelData.setiLightFilterMode("2");
            }
            // Gson turns the bean into JSON text. The else branch handles an empty result: it
            // shows an error toast and sends no command.
            String curCmd = new Gson().toJson(channelData);
            if (!TextUtils.isEmpty(curCmd)) {
                sendCommand(curCmd);
            } else {
                submitStateHandler.sendEmptyMessage(1);
                ToastUtil.showShort(this, "打包数据出错");
            }

        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_camera_nightvision);
        // This must run right after setContentView. Every @InjectView field stays null until it
        // does, and the lines below use those fields.
        ButterKnife.inject(this);
        Intent intent = getIntent();
        initFromIntent(intent);
        tv_actionbar_desc.setText("夜视功能设置");
        // submitButton is not declared in this class. onClick above reacts only to this button's
        // id.
        submitButton = (Button) findViewById(R.id.btn_save);
        submitButton.setOnClickListener(this);

        if (AppState.channelData != null) {
            //场景
            if (AppState.channelData.getiScene() != null) {
                // Any non-null scene other than "0" or "1" checks radio_outdoor; for example, "2"
                // or "5" both select outdoor. A null scene leaves all three radios unchecked.
                if ("0".equals(AppState.channelData.getiScene())) {
                    radio_auto.setChecked(true);
                } else if ("1".equals(AppState.channelData.getiScene())) {
                    radio_indoor.setChecked(true);
                } else {
                    radio_outdoor.setChecked(true);
                }
            }

            //切换模式
            if (AppState.channelData.getiLightFilterMode() != null) {
                // This uses the same fallback as the scene: any non-null value other than "0" or
                // "1" selects night mode.
                if ("0".equals(AppState.channelData.getiLightFilterMode())) {
                    radio_automatic_mode.setChecked(true);
                } else if ("1".equals(AppState.channelData.getiLightFilterMode())) {
                    radio_daytime_mode.setChecked(true);
                } else {
                    radio_night_mode.setChecked(true);
                }
            }
        }

        submitStateHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 1000);

    }


    @Override
    protected void handleResponse(String response) {
        // This message is sent first, before any check, so it follows every reply, including an
        // empty one.
        submitStateHandler.sendEmptyMessage(1);
        if (!TextUtils.isEmpty(response)) {
            // Success is judged by a plain substring match on the raw reply text, not by parsing
            // the JSON.
            if (response.contains("\"iGot\":\"iScene\"")) {
                if (AppState.channelData != null) {
                    // These lines mirror the mapping used on save. When neither of the first two
                    // radios in a group is checked, the stored value is "2".
                    AppState.channelData.setiScene(radio_auto.isChecked() ? "0" : (radio_indoor.isChecked() ? "1" : "2"));
                    AppState.channelData.setiLightFilterMode(radio_automatic_mode.isChecked() ? "0" : (radio_daytime_mode.isChecked() ? "1" : "2"));
                }
                submitStateHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast(getString(R.string.prompt_modify_successful));
                    }
                });

                finish();
            } else {
                submitStateHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast(getString(R.string.prompt_modify_fail));
                    }
                });
            }

        }
    }

    public void onSceneRadioButtonClicked(View v) {

    }

    public void onModelRadioButtonClicked(View v) {

    }

    //返回
    @OnClick(R.id.iv_back)
    public void onClickBack() {
        // Closes without sending anything, so AppState.channelData keeps its earlier values.
        finish();
    }
}

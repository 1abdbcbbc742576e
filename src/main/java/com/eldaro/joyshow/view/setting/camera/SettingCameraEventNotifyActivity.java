/*
 * Lets the user pick an object detection sensitivity level from a spinner and sends it to the
 * device together with iEnableEvent "1". A level is the spinner position plus one, so onCreate
 * turns the level stored in AppState.channelData back into a position. The save button packs
 * position + 1 into a ChannelData, serialises it with Gson and sends it. handleResponse then
 * writes the same values into AppState on success and closes the screen.
 */
package com.eldaro.joyshow.view.setting.camera;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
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

public class SettingCameraEventNotifyActivity extends SettingBaseActivity {
    @InjectView(R.id.spinner_detectLevel)
    Spinner spinner_detectLevel;// 检测灵敏度下拉按钮
    @InjectView(R.id.tv_actionbar_desc)
    TextView tv_actionbar_desc;
    @InjectView(R.id.iv_back)
    ImageView iv_back;

    @OnClick(R.id.iv_back)
    public void onClickBack() {
        finish();
    }

    /**
     * Built from the detectLevel array resource in onCreate; the order of the items defines which
     * level each position stands for.
     */
    ArrayAdapter<CharSequence> detectLevelAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_event_notify);
        ButterKnife.inject(this);
        initFromIntent(getIntent());
        tv_actionbar_desc.setText("检测灵敏度");

        detectLevelAdapter = ArrayAdapter.createFromResource(this, R.array.detectLevel, android.R.layout.simple_spinner_item);
        detectLevelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_detectLevel.setAdapter(detectLevelAdapter);
        // Position 7, which is level 8, is the default and stays selected when nothing is stored.
        spinner_detectLevel.setSelection(7);

        submitButton = (Button) findViewById(R.id.btn_save);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isNetworkAvailable(context)) {
                    // Message 0 goes out before packing; if Gson returns null, message 1 follows
                    // with an error toast and nothing is sent.
                    submitStateHandler.sendEmptyMessage(0);
                    ChannelData data = new ChannelData();
                    data.setiEnableEvent("1");
                    // Level = position + 1; for example, position 4 sends "5".
                    data.setiObjDetectLevel(String.valueOf(spinner_detectLevel.getSelectedItemPosition() + 1));
                    Gson gson = new Gson();
                    String json = gson.toJson(data);
                    if (json != null) {
                        sendCommand(json);
                    } else {
                        submitStateHandler.sendEmptyMessage(1);
                        ToastUtil.showShort(SettingCameraEventNotifyActivity.this, "打包数据出错");
                    }
                } else {
                    ToastUtil.showShortRes(context, R.string.prompt_network_connect_please);
                }
            }
        });
        // A stored level maps back to level − 1 (for example, "5" gives position 4), with "9"
        // fixed to position 8 and "0" to position 0, so "0" and "1" both select the first item. A
        // value that is not a number makes parseInt throw, and with no stored config the default
        // position 7 stays.
        if (AppState.channelData != null) {
            if (AppState.channelData.getiObjDetectLevel() != null) {
                if (AppState.channelData.getiObjDetectLevel().equals("9")) {
                    String detectLevel = AppState.channelData.getiObjDetectLevel();
                    spinner_detectLevel.setSelection(Integer.parseInt("8"));
                } else if (AppState.channelData.getiObjDetectLevel().equals("0")) {
                    spinner_detectLevel.setSelection(Integer.parseInt(AppState.channelData.getiObjDetectLevel()));
                } else {
                    spinner_detectLevel.setSelection(Integer.parseInt(AppState.channelData.getiObjDetectLevel()) - 1);
                }
            } else {
                spinner_detectLevel.setSelection(7);
            }
        }
    }

    public void onEventNotifyRadioButtonClicked(View view) {
    }

    /**
     * Success is judged by the reply containing the level's iGot marker. AppState, if it holds a
     * config, then takes the current spinner selection and the screen closes. An empty reply only sends
     * submitStateHandler message 1.
     */
    @Override
    protected void handleResponse(String result) {
        submitStateHandler.sendEmptyMessage(1);
        if (!TextUtils.isEmpty(result)) {
            // iGot字段返回对应的字段名,说明该项成功,否则失败
            if (result.contains("\"iGot\":\"iObjDetectLevel\"")) {
                if (AppState.channelData != null) {
                    AppState.channelData.setiEnableEvent("1");
                    AppState.channelData.setiObjDetectLevel(String.valueOf(spinner_detectLevel.getSelectedItemPosition() + 1));
                }
                showToast(getString(R.string.prompt_modify_successful));
                finish();
            } else {
                showToast(getString(R.string.prompt_modify_fail));
            }
        }
    }
}

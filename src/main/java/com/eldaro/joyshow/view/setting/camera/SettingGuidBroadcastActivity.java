/*
 * Lets the user switch the device's master camera setting and send it as a one-field ChannelData
 * JSON command. masterEnabled holds the pending choice. onCreate seeds it from
 * AppState.channelData, the toggle flips it and onClickSave sends it. When the reply acknowledges
 * iEnableMasterCamera, handleResponse writes it back to AppState.channelData and closes the
 * screen.
 */
package com.eldaro.joyshow.view.setting.camera;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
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

public class SettingGuidBroadcastActivity extends SettingBaseActivity {

    @InjectView(R.id.tv_actionbar_desc)
    TextView tv_actionbar_desc;
    @InjectView(R.id.iv_enable_master_camera)
    ImageView iv_enable_master_camera;

    /**
     * Defaults to false. With no stored value the icon keeps its layout default, yet a save sends
     * 0.
     */
    private boolean masterEnabled;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_guid_broadcast);
        ButterKnife.inject(this);
        initFromIntent(getIntent());

        tv_actionbar_desc.setText("导播设置");

        if (AppState.channelData != null && AppState.channelData.getiEnableMasterCamera() != null) {
            masterEnabled = AppState.channelData.getiEnableMasterCamera().equals("1");
            iv_enable_master_camera.setBackgroundResource(masterEnabled ? R.drawable.icon_toggle_open : R.drawable.icon_toggle_close);
        }
    }

    @Override
    protected void handleResponse(String data) {
        submitStateHandler.sendEmptyMessage(1);
        if (!TextUtils.isEmpty(data)) {

            if (data.contains("\"iGot\":\"iEnableMasterCamera\"")) {
                if (AppState.channelData != null) {
                    // Reads masterEnabled at reply time, which matches what onClickSave sent
                    // unless the toggle changed in between.
                    if (masterEnabled) {
                        AppState.channelData.setiEnableMasterCamera("1");
                    } else {
                        AppState.channelData.setiEnableMasterCamera("0");
                    }
                }
                showToast(getString(R.string.prompt_modify_successful));
                finish();
            } else {
                showToast(getString(R.string.prompt_modify_fail));
            }
        }
    }

    @OnClick(R.id.iv_back)
    public void onClickBack() {
        finish();
    }

    @OnClick(R.id.btn_save)
    public void onClickSave() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.showShortRes(context, R.string.prompt_network_connect_please);
            return;
        }

        ChannelData data = new ChannelData();
        if (masterEnabled) {
            data.setiEnableMasterCamera("1");
        } else {
            data.setiEnableMasterCamera("0");
        }

        Gson gson = new Gson();
        String json = gson.toJson(data);
        if (json != null) {
            // Message 0 before sending pairs with the 1 that handleResponse sends on every reply.
            submitStateHandler.sendEmptyMessage(0);
            sendCommand(json);
        } else {
            ToastUtil.showShort(this, "打包数据出错");
        }
    }

    @OnClick(R.id.iv_enable_master_camera)
    public void onClickSetiEnableMasterCamera() {
        // The icon is picked from the state before the flip, so it shows the new state: true sets
        // the closed icon and then becomes false.
        iv_enable_master_camera.setBackgroundResource(masterEnabled ? R.drawable.icon_toggle_close : R.drawable.icon_toggle_open);
        masterEnabled = !masterEnabled;
    }

}

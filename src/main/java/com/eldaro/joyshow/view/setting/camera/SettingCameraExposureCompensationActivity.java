/*
 * Lets the user read and change the camera's exposure compensation value. onCreate fills the text
 * box from the shared AppState.channelData cache, or with 64 when nothing is cached. onClickSave
 * checks the network and the range, wraps the value in a new ChannelData, turns it into JSON with
 * Gson and sends it after showing progress. handleResponse hides the progress and checks the reply
 * for the marker that confirms this setting. On a match it copies the value into the cache and
 * closes the screen; otherwise it shows a failure prompt.
 */
package com.eldaro.joyshow.view.setting.camera;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eldaro.joyshow.R;
import com.eldaro.joyshow.AppState;
import com.eldaro.joyshow.api.http.NetworkUtil;
import com.eldaro.joyshow.bean.setting.ChannelData;
import com.eldaro.joyshow.util.ToastUtil;
import com.google.gson.Gson;
import com.joyshow.library.app.LogUtil;

/**
 * 曝光补偿设置
 */
public class SettingCameraExposureCompensationActivity extends SettingBaseActivity {
    @InjectView(R.id.tv_actionbar_desc)
    TextView tv_actionbar_desc;
    @InjectView(R.id.et_exposure_compensation)
    EditText et_exposure_compensation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_exposure_compensation);
        ButterKnife.inject(this);
        initFromIntent(getIntent());
        tv_actionbar_desc.setText("曝光补偿设置");

        // The default of 64 is used both when nothing is cached and when the cache has no value
        // for this setting.
        if(AppState.channelData != null){
            if(AppState.channelData.getiExposureCompensation() != null){
                et_exposure_compensation.setText(AppState.channelData.getiExposureCompensation());
            }else{
                et_exposure_compensation.setText(String.valueOf(64));
            }
        }else{
            et_exposure_compensation.setText(String.valueOf(64));
        }
    }

    @OnClick(R.id.iv_back)
    public void onClickBack(){
        finish();
    }

    @Override
    protected void handleResponse(String data) {
        LogUtil.log(tag, "data=" + data);
        // 1: hide the progress dialog
        submitStateHandler.sendEmptyMessage(1);
        // A null or empty reply shows no prompt, but the progress dialog is still hidden, because
        // message 1 is sent before this check.
        if (!TextUtils.isEmpty(data)) {
            // Success is found by a plain substring search on the raw reply text, not by parsing
            // the JSON.
            if(data.contains("\"iGot\":\"iExposureCompensation\"")){
                if (AppState.channelData != null) {
                    // The cache takes whatever the text box holds when the reply arrives, and only
                    // when a cache object already exists.
                    AppState.channelData.setiExposureCompensation(et_exposure_compensation.getText().toString());
                }
                showToast(getString(R.string.prompt_modify_successful));
                finish();
            }else{
                showToast(getString(R.string.prompt_modify_fail));
            }
        }
    }

    @OnClick(R.id.btn_save)
    public void onClickSave() {
        if (!NetworkUtil
                .isNetworkAvailable(this.context)) {
            ToastUtil.showShortRes(
                    this.context,
                    R.string.prompt_network_connect_please);
            return;
        }

        // An empty box stops here, before parsing, so parseInt never sees an empty string.
        String val = et_exposure_compensation.getText().toString();
        if(TextUtils.isEmpty(val)){
            ToastUtil.showShort(this.context,"曝光补偿值不能为空！");
            return;
        }
        int number = Integer.parseInt(val);
        // Inclusive range: "1" and "128" pass, while "0" and "129" are rejected with the range
        // prompt.
        if(number < 1 || number > 128){
            ToastUtil.showShort(this.context,"曝光补偿值范围应当在1-128之间");
            return;
        }

        // A fresh ChannelData carries only the new value; AppState.channelData is changed only
        // after the device confirms.
        ChannelData channelData = new ChannelData();
        channelData.setiExposureCompensation(val);
        String json = new Gson().toJson(channelData);//封装
        // Message 0 shows progress before sending, and handleResponse later sends message 1 to
        // hide it.
        if (null != json) {
            // 0: show the progress dialog
            this.submitStateHandler.sendEmptyMessage(0);
            this.sendCommand(json);
        } else {
            ToastUtil.showShort(this, "打包数据出错");
        }
    }
}

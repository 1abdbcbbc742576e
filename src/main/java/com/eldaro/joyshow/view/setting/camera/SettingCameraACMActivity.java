/*
 * Colour preference screen for a camera. It shows whether the feature is on along with three gain
 * values, lets the user change them, and sends them as a JSON command. onCreate binds views, reads
 * deviceId, and fills the form from the shared AppState.channelData cache or from defaults.
 * onClickSave validates the fields and hands ChannelData JSON to sendCommand. The reply returns
 * through handleResponse, which updates the cache and closes the screen on success. The on/off
 * state is kept in no field and is read from the value panel's visibility.
 */
package com.eldaro.joyshow.view.setting.camera;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.joyshow.library.app.LogUtil;

/**
 * 颜色偏好
 */
public class SettingCameraACMActivity extends SettingBaseActivity {

    @InjectView(R.id.tv_actionbar_desc)
    TextView tv_actionbar_desc;
    @InjectView(R.id.iv_enable_acm)
    ImageView iv_enable_acm;
    @InjectView(R.id.ll_acm)
    LinearLayout ll_acm;
    @InjectView(R.id.et_luma)
    EditText et_luma;
    @InjectView(R.id.et_hue)
    EditText et_hue;
    @InjectView(R.id.et_sat)
    EditText et_sat;

    @OnClick(R.id.btn_save)
    public void onClickSave() {
        // Checks run in order and stop at the first failure: network first, then brightness, hue
        // and saturation. Each value must be non-empty and within 0 to 512 inclusive, so 512
        // passes and 513 is rejected.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.showShortRes(context, R.string.prompt_network_connect_please);
            return;
        }
        String luma = et_luma.getText().toString();
        if (TextUtils.isEmpty(luma)) {
            ToastUtil.showShort(context, "亮度不能为空！");
            return;
        }

        int lumaValue = Integer.parseInt(luma);
        if (lumaValue < 0 || lumaValue > 512) {
            ToastUtil.showShort(context, "亮度范围应当在0-512之间");
            return;
        }
        String hue = et_hue.getText().toString();
        if (TextUtils.isEmpty(hue)) {
            ToastUtil.showShort(context, "色调不能为空！");
            return;
        }

        int hueValue = Integer.parseInt(hue);
        if (hueValue < 0 || hueValue > 512) {
            ToastUtil.showShort(context, "色调范围应当在0-512之间");
            return;
        }

        String sat = et_sat.getText().toString();
        if (TextUtils.isEmpty(sat)) {
            ToastUtil.showShort(context, "饱和度不能为空！");
            return;
        }
        int satValue = Integer.parseInt(sat);
        if (satValue < 0 || satValue > 512) {
            ToastUtil.showShort(context, "饱和度范围应当在0-512之间");
            return;
        }

        ChannelData channelData = new ChannelData();
        // The enable flag is taken from whether the value panel is on screen, which the toggle
        // controls.
        if (ll_acm.isShown()) {
            channelData.setiEnableACM("1");
        } else {
            channelData.setiEnableACM("0");
        }
        // The strings are sent as typed, not the parsed numbers, so an entry such as 064 is sent
        // as 064.
        channelData.setiACMGainLuma(luma);
        channelData.setiACMGainHue(hue);
        channelData.setiACMGainSat(sat);

        String jsonStr = new Gson().toJson(channelData);
        if (jsonStr != null) {
            submitStateHandler.sendEmptyMessage(0);
            sendCommand(jsonStr);
        } else {
            ToastUtil.showShort(this, "打包数据出错");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_acm);
        ButterKnife.inject(this);
        initFromIntent(getIntent());
        tv_actionbar_desc.setText("色彩偏好设置");
        // Cached values are used only when the flag and all three gains are present. Otherwise
        // each field defaults to 64 and the panel keeps its layout visibility.
        if (AppState.channelData != null) {
            if (AppState.channelData.getiEnableACM() != null && AppState.channelData.getiACMGainLuma() != null
                    && AppState.channelData.getiACMGainHue() != null
                    && AppState.channelData.getiACMGainSat() != null) {
                // Only the exact text 1 counts as on; any other value, such as 0, shows the closed
                // icon and hides the panel.
                boolean open = AppState.channelData.getiEnableACM().equals("1");
                iv_enable_acm.setBackgroundResource(open ? R.drawable.icon_toggle_open
                        : R.drawable.icon_toggle_close);
                ll_acm.setVisibility(open ? View.VISIBLE : View.GONE);
                et_luma.setText(AppState.channelData.getiACMGainLuma());
                et_hue.setText(AppState.channelData.getiACMGainHue());
                et_sat.setText(AppState.channelData.getiACMGainSat());
            } else {
                et_luma.setText("64");
                et_hue.setText("64");
                et_sat.setText("64");
            }
        } else {
            et_luma.setText("64");
            et_hue.setText("64");
            et_sat.setText("64");
        }

    }

    /**
     * 是否开启色彩偏好功能
     */
    @OnClick(R.id.iv_enable_acm)
    public void onClickSetIsEnableACM() {
        // Both lines read isShown before the panel changes, so they agree: a shown panel gets the
        // closed icon and is then hidden, and a hidden one gets the open icon and is shown.
        iv_enable_acm.setBackgroundResource(ll_acm.isShown() ? R.drawable.icon_toggle_close
                : R.drawable.icon_toggle_open);
        ll_acm.setVisibility(ll_acm.isShown() ? View.GONE : View.VISIBLE);

    }

    @OnClick(R.id.iv_back)
    public void onClickBack() {
        finish();
    }

    @Override
    protected void handleResponse(String str) {

        // sendCommand calls this only with a non-empty reply, on its executor thread.
        LogUtil.log(tag, "data=" + str);
        // Message 1 closes dialogs and restores submission whatever the reply says.
        submitStateHandler.sendEmptyMessage(1);
        if (TextUtils.isEmpty(str)) {
            return;
        }

        // Success is recognised only by this exact "iGot" text in the reply. On success the cache,
        // if there is one, is updated and the screen closes; on failure it stays open with a toast.
        if (str.contains("\"iGot\":\"iEnableACM\"")) {
            // The cache is updated from the current form rather than from the reply, and only when
            // a cache already exists.
            if (AppState.channelData != null) {
                if (ll_acm.isShown()) {
                    AppState.channelData.setiEnableACM("1");
                } else {
                    AppState.channelData.setiEnableACM("0");
                }
                AppState.channelData.setiACMGainLuma(et_luma.getText().toString());
                AppState.channelData.setiACMGainHue(et_hue.getText().toString());
                AppState.channelData.setiACMGainSat(et_sat.getText().toString());
            }
            showToast(getString(R.string.prompt_modify_successful));
            finish();
        } else {
            showToast(getString(R.string.prompt_modify_fail));
        }
    }
}

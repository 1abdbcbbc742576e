/*
 * Lets the user switch a camera's anti-flicker on or off and set its frequency, then submits the
 * change as JSON and applies the device's reply. onCreate seeds the toggle and field from the
 * shared AppState.channelData, and the toggle handler keeps the enabled state purely as the
 * visibility of the frequency row. onClickSave validates and sends the command through the base
 * class, and handleResponse copies the submitted values back into AppState.channelData on success
 * and closes the screen.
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

import com.eldaro.joyshow.R;
import com.eldaro.joyshow.AppState;
import com.eldaro.joyshow.bean.setting.ChannelData;
import com.eldaro.joyshow.api.http.NetworkUtil;
import com.eldaro.joyshow.util.ToastUtil;
import com.google.gson.Gson;
import com.joyshow.library.app.LogUtil;

public class SettingCameraAntiFlickerActivity extends SettingBaseActivity {

	@InjectView(R.id.tv_actionbar_desc)
	TextView tv_actionbar_desc;
	@InjectView(R.id.iv_enable_anti_flicker)
	ImageView iv_enable_anti_flicker;

	@InjectView(R.id.ll_anti_flicker)
	LinearLayout ll_anti_flicker;

	@InjectView(R.id.et_anti_flicker)
	EditText et_anti_flicker;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_anti_flicker);
		// Injection must follow setContentView, since the views are looked up in the layout just
		// inflated.
		ButterKnife.inject(this);

		initFromIntent(getIntent());

		tv_actionbar_desc.setText("抗闪烁设置");

		// Stored state is applied only when both values are present; otherwise the field shows 50
		// and the toggle and row keep their layout defaults. Example: enable "1" and frequency
		// "60" give an open toggle, a visible row and 60 in the field.
		if (AppState.channelData != null) {
			if (AppState.channelData.getiEnableAntiFlicker() != null &&
					AppState.channelData.getiFlickerFrequency()!= null ) {
				boolean isEnableAntiFlicker = AppState.channelData.getiEnableAntiFlicker().equals("1");
				iv_enable_anti_flicker.setBackgroundResource(isEnableAntiFlicker ? R.drawable.icon_toggle_open : R.drawable.icon_toggle_close);
				ll_anti_flicker.setVisibility(isEnableAntiFlicker ? View.VISIBLE : View.GONE);
				et_anti_flicker.setText( AppState.channelData.getiFlickerFrequency());
			} else {
				et_anti_flicker.setText("50");
			}
		} else {
			et_anti_flicker.setText("50");
		}

	}

	@Override
	protected void handleResponse(String data) {
		LogUtil.log(tag, "data=" + data);
		submitStateHandler.sendEmptyMessage(1);
		if (!TextUtils.isEmpty(data)) {
			// Success is judged by a plain substring match for the iGot key naming
			// iFlickerFrequency; any other non-empty reply counts as a failure, and an empty one
			// shows nothing.
			if (data.contains("\"iGot\":\"iFlickerFrequency\"")) {
				if (AppState.channelData != null) {
					if (ll_anti_flicker.isShown()) {
						AppState.channelData.setiEnableAntiFlicker("1");
					} else {
						AppState.channelData.setiEnableAntiFlicker("0");
					}

					AppState.channelData.setiFlickerFrequency(et_anti_flicker.getText().toString());
				}

				showToast(getString(R.string.prompt_modify_successful));
				finish();
			} else {
				showToast(getString(R.string.prompt_modify_fail));
			}
		}
	}

	@OnClick(R.id.btn_save)
	public void onClickSave() {
		if (!NetworkUtil.isNetworkAvailable(context)) {
			ToastUtil.showShortRes(context, R.string.prompt_network_connect_please);
			return;
		}

		String frequencyText = et_anti_flicker.getText().toString();
		if (TextUtils.isEmpty(frequencyText)) {
			ToastUtil.showShort(context, "频率不能为空！");
			return;
		}
		int frequency = Integer.parseInt(frequencyText);
		// Bounds are inclusive: 1 and 120 pass, while 0 or 121 is rejected before anything is
		// sent.
		if (frequency < 1 || frequency > 120) {
			ToastUtil.showShort(context, "频率范围应当在1-120之间");
			return;
		}
		ChannelData channelData = new ChannelData();

		//是否启用抗闪烁
		if (ll_anti_flicker.isShown()) {
			channelData.setiEnableAntiFlicker("1");
		} else {
			channelData.setiEnableAntiFlicker("0");
		}

		channelData.setiFlickerFrequency(frequencyText);
		String command = (new Gson()).toJson(channelData);
		if (command != null) {
			submitStateHandler.sendEmptyMessage(0);
			sendCommand(command);
		} else {
			ToastUtil.showShort(SettingCameraAntiFlickerActivity.this, "打包数据出错");
		}
	}

	@OnClick(R.id.iv_enable_anti_flicker)
	public void onClickSetIsEnableAntiFlicker() {
		// Both lines read isShown before the visibility changes, so they agree: a visible row gets
		// the closed icon and becomes GONE, and a hidden row gets the open icon and becomes
		// VISIBLE.
		iv_enable_anti_flicker.setBackgroundResource(ll_anti_flicker.isShown() ? R.drawable.icon_toggle_close : R.drawable.icon_toggle_open);
		ll_anti_flicker.setVisibility(ll_anti_flicker.isShown() ? View.GONE : View.VISIBLE);
	}

	@OnClick(R.id.iv_back)
	public void onClickBack() {
		finish();
	}

}

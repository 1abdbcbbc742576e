/*
 * Entry screen offering login, a purchase web page and a public entry, plus a hidden path: five
 * taps on the logo within 2 seconds open AllUserControlCenterActivity. Login and purchase first
 * check the network and show a Wi-Fi hint when offline. Login swaps LoginFragment into the root
 * view instead of starting an activity.
 */
package com.eldaro.joyshow.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eldaro.joyshow.R;
import com.eldaro.joyshow.api.http.NetworkUtil;
import com.eldaro.joyshow.util.DialogUtil;
import com.eldaro.joyshow.view.fragment.LoginFragment;
import com.eldaro.joyshow.view.manager.MyBaseActivity;

public class WelcomeActivity extends MyBaseActivity {

	// 登录按钮
	@InjectView(R.id.btn_login_button)
    Button btn_cfg_my_lexian;
	// 购买摄像头
	@InjectView(R.id.btn_buy_lexian)
    Button btn_buy_lexian;
	// 进入公共页面
	@InjectView(R.id.btn_enter_public_lexian)
    Button btn_enter_public_lexian;
	// 欢迎页图标，连续点击时跳转
	@InjectView(R.id.iv_logo_welcome)
    ImageView iv_logo_welcome;
	// 连续点击5次跳转到所有用户(2秒内)
	private long[] mHits = new long[5];

	@OnClick(R.id.btn_buy_lexian)
	public void onClickBuyLexian(View v) {
		// 没有网络时提示
		if(!NetworkUtil.isNetworkAvailable(context)){
			DialogUtil.showWifiHint(context);
			return;
		}
		Intent intent = new Intent();
		intent.setClass(context, WebviewActivity.class);
		// Passes the page URL and title under the keys that WebviewActivity reads.
		intent.putExtra("webviewUrl", "http://www.camera-shop.example/");
		intent.putExtra("webviewDesc", "购买明视摄像头");
		startActivity(intent);
	}
	@OnClick(R.id.btn_login_button)
	// 显示登录界面
	public void onClickLogin(View v) {
		// 没有网络时提示
		if(!NetworkUtil.isNetworkAvailable(context)){
			DialogUtil.showWifiHint(context);
		}else{
			replaceFragment(R.id.sv_welcome_root,LoginFragment.newInstance(),"SELF_LOGIN",false);
		}

	}

	@OnClick(R.id.btn_enter_public_lexian)
	public void onClickEnterPublic(View v) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		ButterKnife.inject(this);
		// 连续点击图片5次跳转到所有用户页面
		iv_logo_welcome.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Example: taps at 10000, 10400, 10800, 11200 and 11600 ms leave mHits[0] at
				// 10000, within 2000 of 11600, so the screen opens. A first tap at 9500 would fail
				// the check.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// 将mHits内的所有值向左移动一位，原位置数据会被覆盖
					System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
					// 获取有开机到现在的时间间隔
					mHits[mHits.length - 1] = SystemClock.uptimeMillis();
					// 1s=1000ms
					if (mHits[0] >= (SystemClock.uptimeMillis() - 2000)) {
						Intent intent = new Intent(WelcomeActivity.this,
								AllUserControlCenterActivity.class);
						startActivity(intent);
						// The next opening takes five new taps.
						mHits = new long[5];
					}
					// Returning true on ACTION_DOWN keeps the rest of the gesture coming to this
					// listener; other actions return false.
					return true;
				}
				return false;
			}
		});

	}
}

/*
 * Runs a phone-number login screen that asks for a verification code by SMS or by voice call.
 * onCreateView inflates the layout, injects the views and calls initView, which adds input
 * watchers and restores the last phone number. Each send action starts a 60-second ValueAnimator
 * countdown that rewrites the pressed control's label and disables it, and when a countdown
 * reaches zero it resets both send controls. onClickLogin checks the inputs and hands them to
 * UserSessionManager.login. That call takes one callback that opens MainActivity and one that
 * resets the verification state. The voiceCodeSent and smsCodeSent flags, plus the reused timers,
 * are the state shared between the click handlers and the reset methods.
 */
package com.eldaro.joyshow.view.fragment;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eldaro.joyshow.R;
import com.eldaro.joyshow.api.http.HttpUtil;
import com.eldaro.joyshow.util.KeyboardUtil;
import com.eldaro.joyshow.util.ToastUtil;
import com.eldaro.joyshow.view.MainActivity;
import com.eldaro.joyshow.view.WebviewActivity;
import com.eldaro.joyshow.view.manager.MyBaseFragment;
import com.eldaro.joyshow.view.manager.UserSessionManager;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

/**
 * 快速登录
 */
public class LoginFragment extends MyBaseFragment {
	@InjectView(R.id.btn_send_sms_verify)
	Button btn_send_sms_verify;
	@InjectView(R.id.tv_send_voice_verify)
	TextView tv_send_voice_verify;
	@InjectView(R.id.et_phonenumber)
	EditText et_username;
	@InjectView(R.id.et_code)
	EditText et_code;
	@InjectView(R.id.btn_login)
	Button btn_login;
	@InjectView(R.id.rl_login)
	RelativeLayout rl_login ;
	/**
	 * The timers are created on the first send and reused after that, with setIntValues restarting
	 * each one from 60.
	 */
	ValueAnimator voiceTimer, smsTimer;
	@InjectView(R.id.tv_read_user_agreement)
	TextView tv_read_user_agreement ;
	private View rootView;

	/**
	 * These flags are set on the first send and never cleared, and they decide whether a reset
	 * label reads as a resend prompt or as the initial prompt.
	 */
	boolean voiceCodeSent = false, smsCodeSent = false;
	/**
	 * The countdown listener compares against these values to choose between the SMS button branch
	 * and the voice text branch.
	 */
	final int smsVerifyType = 1;
	final int voiceVerifyType = 2;
	final int countdownSeconds = 60;// 倒计时

	public static LoginFragment newInstance() {
		return new LoginFragment();
	}
	/**
	 * Example of the focus rule: with threshold 300, offset 250 and a button height of 80, 250 <
	 * 300 and 250 > 220 both hold, so the layout scrolls by 50. With both values at 0, 0 < 0 fails
	 * and no scroll happens.
	 */
	int scrollOffset = 0,scrollThreshold = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle b) {
		super.onCreateView(inflater, container, b);

		// If the fragment is detached, no view is inflated and injection is skipped.
		if (getActivity() == null) {
			return null;
		}

		rootView = inflater.inflate(R.layout.fragment_quick_login, container,
				false);
		// Injection has to come before initView, which reads the injected fields.
		ButterKnife.inject(this, rootView);
		context = getActivity();

		initView();

		return rootView;
	}

	void initView() {

		bindInputListeners();

		// Reads the saved phone number with an empty default and places the cursor after the
		// restored text.
		String lastUsedPhoneNum = (String) prefs.get("last_phone_num", "");
		if (!TextUtils.isEmpty(lastUsedPhoneNum)) {
			et_username.setText(lastUsedPhoneNum);
			et_username.setSelection(lastUsedPhoneNum.length());
		}
		resetVoiceButton();

		btn_login.setTextColor(Color.WHITE);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The timers are cancelled before the views are released, so a running countdown stops
		// rewriting labels on views the fragment no longer holds.
		cancelTimers();
		ButterKnife.reset(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyCameraFragment");
	}

	private void bindInputListeners() {
		et_username.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only an exact length of 11 enables the SMS button, so 10 or 12 characters
				// disable it. The voice control is not affected by this watcher.
				if (s.length() == 11) {
					setSmsButtonEnabled(true,Color.WHITE);
				} else {
					setSmsButtonEnabled(false,Color.parseColor("#999999"));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		et_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

				// Login is re-evaluated only when the code changes, so editing the phone number
				// after typing a code leaves the button as it was.
				if (s.length() >= 4 && et_username.length() == 11) {
					btn_login.setEnabled(true);
				} else {
					btn_login.setEnabled(false);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		et_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (scrollOffset < scrollThreshold && scrollOffset > scrollThreshold - btn_login.getHeight()){
						rl_login.scrollTo(0, Math.abs(scrollThreshold - scrollOffset));
					}
				}
			}
		});
	}

	private void setSmsButtonEnabled(boolean enabled, int color) {
		// The null check lets countdown updates and resets run safely after ButterKnife.reset has
		// cleared the field.
		if (btn_send_sms_verify != null) {
			btn_send_sms_verify.setEnabled(enabled);
			btn_send_sms_verify.setTextColor(color);
		}
	}

	@OnClick(R.id.layoutBackArrow)
	public void onClickBack(View view) {
		if (getActivity() != null) {
			getActivity().onBackPressed();
		}
	}


	@OnClick(R.id.tv_send_voice_verify)
	public void onClickSendVoiceCode() {
		if (checkPhoneNumber(et_username.getText().toString().trim())) {
			// 语音验证
			// 1.语音验证码请求
			HttpUtil.enqueue("https://camera.videoapp.example/APPLogin/sendVoiceCode", new HttpUtil.ResultCallback<String>() {
				@Override
				public void onFailure(Request request, Exception exception) {
					exception.printStackTrace();
				}

				@Override
				public void onSuccess(String s) {
					ToastUtil.showShort(getActivity(), "语音验证已发送，请留意语音电话");
				}
			}, new HttpUtil.NameValuePair("userPhoneNumber", et_username.getText().toString().trim()));
			et_code.requestFocus();
			voiceCodeSent = true;
			tv_send_voice_verify.setTextColor(Color.parseColor("#ffaaaaaa"));
			setUnderlineColor(tv_send_voice_verify, Color.parseColor("#ffaaaaaa"));
			// The SMS button stays disabled during the voice countdown and is re-enabled by
			// resetSmsButton when either countdown ends.
			setSmsButtonEnabled(false,Color.parseColor("#aaaaaa"));

			if (voiceTimer == null) {
				voiceTimer = ValueAnimator.ofInt(countdownSeconds, 0);
			} else {
				voiceTimer.setIntValues(countdownSeconds, 0);
			}
			startCountdown(voiceTimer, countdownSeconds, tv_send_voice_verify, voiceVerifyType);
		}
	}

	@OnClick(R.id.tv_read_user_agreement)
	public void onClickReadUserAgreement(){
		Intent intent = new Intent() ;
		intent.setClass(context, WebviewActivity.class) ;
		intent.putExtra("webviewUrl",
				"https://pages.videoapp.example/Home/H5SharePlay/userAgreement_cloudHK.html");
		intent.putExtra("webviewDesc", "用户协议");
		startActivity(intent);

	}

	@OnClick(R.id.btn_send_sms_verify)
	public void onClickSendSMSCode() {
		if (checkPhoneNumber(et_username.getText().toString().trim())) {
			new UserSessionManager(context).sendSMSCode(et_username.getText().toString().trim());
			et_code.requestFocus();
			smsCodeSent = true;
			if (smsTimer == null) {
				smsTimer = ValueAnimator.ofInt(countdownSeconds, 0);
			} else {
				smsTimer.setIntValues(countdownSeconds, 0);
			}
			startCountdown(smsTimer, countdownSeconds, btn_send_sms_verify, smsVerifyType);
		}
	}

	/**
	 * Only emptiness is checked here. The 11-character rule exists only in the input watcher.
	 */
	private boolean checkPhoneNumber(String phoneNumber) {
		if (TextUtils.isEmpty(phoneNumber)) {
			ToastUtil.showShort(getActivity(), "手机号为空");
			return false;
		}
		return true;
	}

	// 倒计时
	private void startCountdown(final ValueAnimator timer, int countdownSeconds,
								View view, final int verifyType) {
		// 60 × 1000 gives 60000 ms, and with linear interpolation the value falls evenly, about 1
		// per second. Updates arrive every frame, so the same number is written several times.
		timer.setDuration(countdownSeconds * 1000);

		timer.setInterpolator(new LinearInterpolator());

		timer.start();

		final View finalView = view;
		// A reused timer drops the listener of its earlier countdown.
		timer.removeAllUpdateListeners();
		timer.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				int timeLeft = Integer.parseInt(String.valueOf(valueAnimator
						.getAnimatedValue()));

				// When either countdown reaches 0, both controls are reset, including one whose
				// own countdown is still running.
				if (timeLeft > 0) {
					if (verifyType == smsVerifyType) {
						((Button) finalView).setText("重新获取(" + timeLeft
								+ ")");
						setSmsButtonEnabled(false,Color.parseColor("#aaaaaa"));

					} else if (verifyType == voiceVerifyType) {
						((TextView) finalView).setText("重新获取(" + timeLeft + ")");
						finalView.setEnabled(false);
					}
				} else {
					resetSmsButton();
					resetVoiceButton();
				}
			}
		});
	}


	@OnClick(R.id.btn_login)
	void onClickLogin() {
		// The keyboard is hidden before validation, so error toasts appear even when the inputs
		// fail validation.
		KeyboardUtil.hideKeyboard(et_code, context);
		// check input
		final String phoneNumber = et_username.getText().toString().trim();

		final String verifyCode = et_code.getText().toString().trim();
		if (!checkPhoneNumber(phoneNumber))
			return;

		// Only an empty code is rejected here. The login button itself stays disabled until at
		// least 4 characters are entered.
		if (TextUtils.isEmpty(verifyCode)) {
			ToastUtil.showShort(context,"验证码错误");
			return;
		}

		login(phoneNumber, verifyCode);
	}

	private void login(String phoneNumber, String verifyCode) {
		// The first callback opens the main screen and the second restores the send controls and
		// stops the countdowns. UserSessionManager decides which one runs.
		new UserSessionManager(context).login(phoneNumber, verifyCode, new Runnable() {
			@Override
			public void run() {
				gotoMainActivity();
			}
		}, new Runnable() {
			@Override
			public void run() {
				resetVerifyState();
			}
		});
	}



	private void cancelTimers() {
		if (voiceTimer != null) {
			voiceTimer.cancel();
		}
		if (smsTimer != null) {
			smsTimer.cancel();
		}
	}

	/**
	 * Labels are reset before the timers are cancelled, and cancelling produces no update that
	 * would overwrite them.
	 */
	private void resetVerifyState() {
		resetSmsButton();
		resetVoiceButton();
		cancelTimers();
	}

	private void resetVoiceButton() {
		if (tv_send_voice_verify == null) {
			return;
		}
		tv_send_voice_verify.setEnabled(true);
		tv_send_voice_verify.setTextColor(Color.parseColor("#ff31c37c"));
		setUnderlineColor(tv_send_voice_verify, Color.parseColor("#ff31c37c"));

		if (voiceCodeSent) {
			tv_send_voice_verify.setText("重新获取");
		} else {
			tv_send_voice_verify.setText("语音验证码");
		}
	}

	private void setUnderlineColor(TextView textView, int color){
		textView.getPaint().setColor(color);
		// Both callers pass tv_send_voice_verify, so reading its flags keeps the same view's
		// existing flags and adds the underline.
		textView.setPaintFlags(tv_send_voice_verify.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
	}

	private void resetSmsButton() {
		// setSmsButtonEnabled checks for null itself, which is why it runs before this method's
		// own null check.
		setSmsButtonEnabled(true, Color.WHITE);
		if (btn_send_sms_verify == null) {
			return;
		}
		if (smsCodeSent) {
			btn_send_sms_verify.setText("重新获取");
		} else {
			btn_send_sms_verify.setText("获取验证码");
		}
	}

	private void gotoMainActivity() {
		if(getActivity()!=null){
			Intent intent = new Intent(getActivity(), MainActivity.class);
			getActivity().startActivity(intent);
			// Finishing the host activity keeps Back from returning to the login screen after a
			// successful login.
			getActivity().finish();
		}
	}
}

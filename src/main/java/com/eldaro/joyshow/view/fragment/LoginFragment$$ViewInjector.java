/*
 * Connects the login layout to LoginFragment. inject looks up each view by id, stores most of them
 * in the fragment's fields, and attaches click listeners that call the matching fragment handlers.
 * reset later clears those field references. The fragment must call inject before it touches any
 * injected field.
 */
package com.eldaro.joyshow.view.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.eldaro.joyshow.R;

public class LoginFragment$$ViewInjector {
  /**
   * Each findRequiredView call takes the source and an id, and the description names the field or
   * method in the error raised when that id is not in the layout.
   */
  public static void inject(ButterKnife.Finder finder, final com.eldaro.joyshow.view.fragment.LoginFragment target, Object source) {
    View view;
    target.rl_login = (RelativeLayout) finder.findRequiredView(source, R.id.rl_login, "field 'rl_login'");
    // The et_username field is bound to the phone-number input, so it holds the phone number the
    // user types.
    target.et_username = (EditText) finder.findRequiredView(source, R.id.et_phonenumber, "field 'et_username'");
    target.et_code = (EditText) finder.findRequiredView(source, R.id.et_code, "field 'et_code'");
    // One lookup serves both the field assignment and the click binding, so the field and the
    // listener refer to the same view.
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'onClickLogin'");
    target.btn_login = (Button) view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not send two
    // requests or logins.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickLogin();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_send_sms_verify, "field 'btn_send_sms_verify' and method 'onClickSendSMSCode'");
    target.btn_send_sms_verify = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickSendSMSCode();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_send_voice_verify, "field 'tv_send_voice_verify' and method 'onClickSendVoiceCode'");
    target.tv_send_voice_verify = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickSendVoiceCode();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_read_user_agreement, "field 'tv_read_user_agreement' and method 'onClickReadUserAgreement'");
    target.tv_read_user_agreement = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickReadUserAgreement();
        }
      });
    // The back arrow gets no field, only a listener, and its handler is the only one that receives
    // the clicked view.
    view = finder.findRequiredView(source, R.id.layoutBackArrow, "method 'onClickBack'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickBack(p0);
        }
      });
  }

  /**
   * Only field references are cleared and listeners stay attached, so fragment code that runs
   * after reset has to check for null, as setSmsButtonEnabled and resetVoiceButton do.
   */
  public static void reset(com.eldaro.joyshow.view.fragment.LoginFragment target) {
    target.rl_login = null;
    target.et_username = null;
    target.et_code = null;
    target.btn_login = null;
    target.btn_send_sms_verify = null;
    target.tv_send_voice_verify = null;
    target.tv_read_user_agreement = null;
  }
}

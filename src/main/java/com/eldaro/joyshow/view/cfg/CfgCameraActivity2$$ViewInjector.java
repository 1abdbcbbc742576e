/*
 * Binds CfgCameraActivity2's widget fields to views found in its source and wires click handlers,
 * and clears those fields again. inject looks up each view by resource id through the ButterKnife
 * Finder and casts it to the field's declared type. For six of the views it also attaches a
 * debouncing click listener that forwards to a method on the target. reset nulls every field that
 * inject assigned. inject must run after the target's content view is set, because
 * findRequiredView searches the given source for each id.
 */
package com.eldaro.joyshow.view.cfg;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.eldaro.joyshow.R;

public class CfgCameraActivity2$$ViewInjector {
  /**
   * The target is captured as final so the anonymous listeners can call back into it. The single
   * local view is reused for every lookup, so each cast must immediately follow its own
   * findRequiredView call.
   */
  public static void inject(ButterKnife.Finder finder, final com.eldaro.joyshow.view.cfg.CfgCameraActivity2 target, Object source) {
    View view;
    // The third argument only describes the binding for the error findRequiredView raises when the
    // id is missing. A layout without any of these ids therefore fails here rather than later with
    // a null field.
    view = finder.findRequiredView(source, R.id.tv_wifi_desc, "field 'tv_wifi_desc'");
    target.tv_wifi_desc = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_step2, "field 'tv_step2'");
    target.tv_step2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_wifi_ssid, "field 'tv_wifi_ssid' and method 'showChooseWifiDialog'");
    target.tv_wifi_ssid = (TextView) view;
    // Clicking the SSID text opens the Wi-Fi chooser and passes the clicked view along. The
    // debouncing listener drops a click that arrives too soon after the previous one, so a double
    // tap does not open the chooser twice.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showChooseWifiDialog(p0    );
        }
      });
    view = finder.findRequiredView(source, R.id.tv_wifi_pwd_desc, "field 'tv_wifi_pwd_desc'");
    target.tv_wifi_pwd_desc = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_wifi_pwd, "field 'et_wifi_pwd'");
    target.et_wifi_pwd = (EditText) view;
    view = finder.findRequiredView(source, R.id.rl_wifi_pwd, "field 'rl_wifi_pwd'");
    target.rl_wifi_pwd = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_actionbar_desc, "field 'tv_actionbar_desc'");
    target.tv_actionbar_desc = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_get_more_wifi, "field 'iv_get_more_wifi' and method 'showChooseWifiDialog'");
    target.iv_get_more_wifi = (ImageView) view;
    // The more-Wi-Fi icon routes to the same showChooseWifiDialog as the SSID text, so both views
    // behave identically.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showChooseWifiDialog(p0    );
        }
      });
    view = finder.findRequiredView(source, R.id.rl_advance_set_, "field 'rl_advance_set_'");
    target.rl_advance_set_ = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.rl_advance_setting_static_ip_, "field 'rl_advance_setting_static_ip_'");
    target.rl_advance_setting_static_ip_ = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.et_ip_address, "field 'et_ip_address'");
    target.et_ip_address = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_ip_mask, "field 'et_ip_mask'");
    target.et_ip_mask = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_ip_getaway, "field 'et_ip_getaway'");
    target.et_ip_getaway = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_next_step, "field 'btn_next_step' and method 'onClickNextStep'");
    target.btn_next_step = (Button) view;
    // onClickNextStep takes no arguments, so the clicked view p0 is ignored. Debouncing here keeps
    // a quick double tap from validating and launching the next screen twice.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickNextStep();
        }
      });
    view = finder.findRequiredView(source, R.id.checkbox_advance_setting, "field 'checkbox_advance_setting' and method 'onClickAdvanceSet'");
    target.checkbox_advance_setting = (CheckBox) view;
    // Both advanced-setting checkboxes get click listeners rather than checked-change listeners.
    // The target's handlers run on every click, whatever state the box ends up in.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickAdvanceSet();
        }
      });
    view = finder.findRequiredView(source, R.id.checkbox_advance_setting_static_ip, "field 'checkbox_advance_setting_static_ip' and method 'onClickStaticIp'");
    target.checkbox_advance_setting_static_ip = (CheckBox) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickStaticIp();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_secret_key_format, "field 'rl_secret_key_format'");
    target.rl_secret_key_format = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.radio_hex, "field 'radio_hex'");
    target.radio_hex = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.radio_ascii, "field 'radio_ascii'");
    target.radio_ascii = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.tv_switch_pwd, "field 'tv_switch_pwd' and method 'onClickShowPwd'");
    target.tv_switch_pwd = (TextView) view;
    // The show-password label is clickable, and its handler reads the label's own text to decide
    // which way to toggle.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickShowPwd();
        }
      });
    // The network radio group and its two buttons are bound without listeners here. The activity
    // attaches its own checked-change listener after injection.
    view = finder.findRequiredView(source, R.id.radiogroupSelectNetwork, "field 'mRadioGroupSelectNetwork'");
    target.mRadioGroupSelectNetwork = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.rbSelectNetworkWired, "field 'mWiredNetworkRadioButton'");
    target.mWiredNetworkRadioButton = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.rbSelectNetworkWireless, "field 'mWirelessRadioButton'");
    target.mWirelessRadioButton = (RadioButton) view;
  }
  /**
   * Nulls the same fields inject set, in the same order, so the target no longer holds references
   * to the views. The click listeners set on the views are not touched here.
   */
  public static void reset(com.eldaro.joyshow.view.cfg.CfgCameraActivity2 target) {
    target.tv_wifi_desc = null;
    target.tv_step2 = null;
    target.tv_wifi_ssid = null;
    target.tv_wifi_pwd_desc = null;
    target.et_wifi_pwd = null;
    target.rl_wifi_pwd = null;
    target.tv_actionbar_desc = null;
    target.iv_get_more_wifi = null;
    target.rl_advance_set_ = null;
    target.rl_advance_setting_static_ip_ = null;
    target.et_ip_address = null;
    target.et_ip_mask = null;
    target.et_ip_getaway = null;
    target.btn_next_step = null;
    target.checkbox_advance_setting = null;
    target.checkbox_advance_setting_static_ip = null;
    target.rl_secret_key_format = null;
    target.radio_hex = null;
    target.radio_ascii = null;
    target.tv_switch_pwd = null;
    target.mRadioGroupSelectNetwork = null;
    target.mWiredNetworkRadioButton = null;
    target.mWirelessRadioButton = null;
  }
}

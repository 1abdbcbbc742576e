/*
 * Binds the views of a SettingCameraAudio screen to that object's fields, wires four click
 * handlers, and later clears those fields. inject looks up each id in source through the
 * ButterKnife Finder, casts the view to the field's type and stores it. For the back view and the
 * three low-stream buttons it also sets a DebouncingOnClickListener that forwards the tap to a
 * method on target. reset nulls the fields again. inject must run after the layout holding these
 * ids is in place, and reset only after inject.
 */
package com.eldaro.joyshow.view.setting.camera;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.eldaro.joyshow.R;

/**
 * ButterKnife.inject on a SettingCameraAudio uses these two static methods; nothing here keeps
 * state between calls.
 */
public class SettingCameraAudio$$ViewInjector {
  /**
   * Each findRequiredView call fails when source has no view with that id, and the quoted text
   * names the field or method in the error. Because the assignments run in order, a missing id
   * stops injection at that point, and the fields assigned before it keep their views.
   */
  public static void inject(final ButterKnife.Finder finder, final SettingCameraAudio target, Object source) {
    // Reused for each view that also needs a listener, since the listener must be set on the
    // looked-up view itself.
    View view;
    target.tv_default_value = (TextView) finder.findRequiredView(source, R.id.tv_default_value, "field 'tv_default_value'");
    target.checkbox_meat = (CheckBox) finder.findRequiredView(source, R.id.checkbox_meat, "field 'checkbox_meat'");
    target.checkbox_output_voice = (CheckBox) finder.findRequiredView(source, R.id.checkbox_output_voice, "field 'checkbox_output_voice'");
    target.et_output_volume = (EditText) finder.findRequiredView(source, R.id.et_output_volume, "field 'et_output_volume'");
    target.ib_setting_sub_output_voice = (ImageButton) finder.findRequiredView(source, R.id.ib_setting_sub_output_voice, "field 'ib_setting_sub_output_voice'");
    target.ib_setting_add_output_voice = (ImageButton) finder.findRequiredView(source, R.id.ib_setting_add_output_voice, "field 'ib_setting_add_output_voice'");
    target.ll_setting_output_volume = (LinearLayout) finder.findRequiredView(source, R.id.ll_setting_output_volume, "field 'll_setting_output_volume'");
    target.et_codeStream = (EditText) finder.findRequiredView(source, R.id.et_codeStream, "field 'et_codeStream'");
    target.spinner_frameRate = (Spinner) finder.findRequiredView(source, R.id.spinner_frameRate, "field 'spinner_frameRate'");
    target.radio_normal = (RadioButton) finder.findRequiredView(source, R.id.radio_normal, "field 'radio_normal'");
    target.radio_convert = (RadioButton) finder.findRequiredView(source, R.id.radio_convert, "field 'radio_convert'");
    target.rb_vs_ntsc = (RadioButton) finder.findRequiredView(source, R.id.rb_vs_ntsc, "field 'rb_vs_ntsc'");
    target.rb_vs_pal = (RadioButton) finder.findRequiredView(source, R.id.rb_vs_pal, "field 'rb_vs_pal'");
    target.spinner_imageResolution = (Spinner) finder.findRequiredView(source, R.id.spinner_imageResolution, "field 'spinner_imageResolution'");
    target.cb_advanceSetting = (CheckBox) finder.findRequiredView(source, R.id.cb_advanceSetting, "field 'cb_advanceSetting'");
    target.ll_advanceSetting = (LinearLayout) finder.findRequiredView(source, R.id.ll_advanceSetting, "field 'll_advanceSetting'");
    target.rg_denfinition = (RadioGroup) finder.findRequiredView(source, R.id.rg_denfinition, "field 'rg_denfinition'");
    target.rb_1080 = (RadioButton) finder.findRequiredView(source, R.id.rb_1080, "field 'rb_1080'");
    target.rb_720 = (RadioButton) finder.findRequiredView(source, R.id.rb_720, "field 'rb_720'");
    target.rb_sd = (RadioButton) finder.findRequiredView(source, R.id.rb_sd, "field 'rb_sd'");
    target.rb_smooth = (RadioButton) finder.findRequiredView(source, R.id.rb_smooth, "field 'rb_smooth'");
    target.ll_setting_volume = (LinearLayout) finder.findRequiredView(source, R.id.ll_setting_volume, "field 'll_setting_volume'");
    target.ib_setting_sub = (ImageButton) finder.findRequiredView(source, R.id.ib_setting_sub, "field 'ib_setting_sub'");
    target.ib_setting_add = (ImageButton) finder.findRequiredView(source, R.id.ib_setting_add, "field 'ib_setting_add'");
    target.et_volume = (EditText) finder.findRequiredView(source, R.id.et_volume, "field 'et_volume'");
    target.ll_customSettings = (LinearLayout) finder.findRequiredView(source, R.id.ll_customSettings, "field 'll_customSettings'");
    target.rl_screenOrientation = (RelativeLayout) finder.findRequiredView(source, R.id.rl_screenOrientation, "field 'rl_screenOrientation'");
    target.rl_videoFormat = (RelativeLayout) finder.findRequiredView(source, R.id.rl_videoFormat, "field 'rl_videoFormat'");
    target.tv_videoFormat_desc1 = (TextView) finder.findRequiredView(source, R.id.tv_videoFormat_desc1, "field 'tv_videoFormat_desc1'");
    target.tv_videoFormat_desc2 = (TextView) finder.findRequiredView(source, R.id.tv_videoFormat_desc2, "field 'tv_videoFormat_desc2'");
    target.tv_denfinition_desc = (TextView) finder.findRequiredView(source, R.id.tv_denfinition_desc, "field 'tv_denfinition_desc'");
    // The two line views are declared as plain View in the target, so no cast is needed.
    target.view_line_screenOrientation = finder.findRequiredView(source, R.id.view_line_screenOrientation, "field 'view_line_screenOrientation'");
    target.view_line_videoFormat = finder.findRequiredView(source, R.id.view_line_videoFormat, "field 'view_line_videoFormat'");
    target.tv_denfinition_sd_desc = (TextView) finder.findRequiredView(source, R.id.tv_denfinition_sd_desc, "field 'tv_denfinition_sd_desc'");
    target.tv_actionbar_desc = (TextView) finder.findRequiredView(source, R.id.tv_actionbar_desc, "field 'tv_actionbar_desc'");
    // iv_back is both a field and a click source, so the error text names both the field and
    // onClickBack.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClickBack'");
    target.iv_back = (ImageView) view;
    // DebouncingOnClickListener drops taps that arrive while an earlier one is still being
    // handled, so a quick double tap runs onClickBack once; the clicked view p0 is ignored.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickBack();
        }
      });
    target.tv_codeStream_desc = (TextView) finder.findRequiredView(source, R.id.tv_codeStream_desc, "field 'tv_codeStream_desc'");
    target.ll_audio_output = (LinearLayout) finder.findRequiredView(source, R.id.ll_audio_output, "field 'll_audio_output'");
    target.view_audio_output_separate_line = finder.findRequiredView(source, R.id.view_audio_output_separate_line, "field 'view_audio_output_separate_line'");
    // These three buttons have no field on the target, so only the listener keeps a reference to
    // them and reset has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.btn_low_stream_4cif, "method 'onClickLowStream4CIF'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickLowStream4CIF();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_low_stream_720_512, "method 'onClickLowStream720_512'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickLowStream720_512();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_low_stream_720_256, "method 'onClickLowStream720_256'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickLowStream720_256();
        }
      });
  }

  /**
   * Nulls each of the 39 fields that inject assigns, so the target no longer holds the views. The
   * listeners set in inject stay on the views and still refer to target.
   */
  public static void reset(SettingCameraAudio target) {
    target.tv_default_value = null;
    target.checkbox_meat = null;
    target.checkbox_output_voice = null;
    target.et_output_volume = null;
    target.ib_setting_sub_output_voice = null;
    target.ib_setting_add_output_voice = null;
    target.ll_setting_output_volume = null;
    target.et_codeStream = null;
    target.spinner_frameRate = null;
    target.radio_normal = null;
    target.radio_convert = null;
    target.rb_vs_ntsc = null;
    target.rb_vs_pal = null;
    target.spinner_imageResolution = null;
    target.cb_advanceSetting = null;
    target.ll_advanceSetting = null;
    target.rg_denfinition = null;
    target.rb_1080 = null;
    target.rb_720 = null;
    target.rb_sd = null;
    target.rb_smooth = null;
    target.ll_setting_volume = null;
    target.ib_setting_sub = null;
    target.ib_setting_add = null;
    target.et_volume = null;
    target.ll_customSettings = null;
    target.rl_screenOrientation = null;
    target.rl_videoFormat = null;
    target.tv_videoFormat_desc1 = null;
    target.tv_videoFormat_desc2 = null;
    target.tv_denfinition_desc = null;
    target.view_line_screenOrientation = null;
    target.view_line_videoFormat = null;
    target.tv_denfinition_sd_desc = null;
    target.tv_actionbar_desc = null;
    target.iv_back = null;
    target.tv_codeStream_desc = null;
    target.ll_audio_output = null;
    target.view_audio_output_separate_line = null;
  }
}

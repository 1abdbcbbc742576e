/*
 * Binds SettingCameraACMActivity's views and click handlers. inject finds each id through the
 * Finder, which fails if a required view is missing. It casts and stores the title, toggle icon,
 * value panel and three number fields on the target, and wires debouncing listeners from the
 * toggle icon, save button and back arrow to the target's handler methods. reset clears the six
 * stored fields and leaves the listeners in place.
 */
package com.eldaro.joyshow.view.setting.camera;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.eldaro.joyshow.R;

public class SettingCameraACMActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.eldaro.joyshow.view.setting.camera.SettingCameraACMActivity target, Object source) {
    View view;
    target.tv_actionbar_desc = (TextView) finder.findRequiredView(source, R.id.tv_actionbar_desc, "field 'tv_actionbar_desc'");
    // The toggle icon is both a stored field and a click source, so a single lookup feeds both.
    view = finder.findRequiredView(source, R.id.iv_enable_acm, "field 'iv_enable_acm' and method 'onClickSetIsEnableACM'");
    target.iv_enable_acm = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClickSetIsEnableACM();
        }
      });
    target.ll_acm = (LinearLayout) finder.findRequiredView(source, R.id.ll_acm, "field 'll_acm'");
    target.et_luma = (EditText) finder.findRequiredView(source, R.id.et_luma, "field 'et_luma'");
    target.et_hue = (EditText) finder.findRequiredView(source, R.id.et_hue, "field 'et_hue'");
    target.et_sat = (EditText) finder.findRequiredView(source, R.id.et_sat, "field 'et_sat'");
    // Save and back are only click sources, so no field keeps them and reset does not touch them.
    view = finder.findRequiredView(source, R.id.btn_save, "method 'onClickSave'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClickSave();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClickBack'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClickBack();
        }
      });
  }

  public static void reset(com.eldaro.joyshow.view.setting.camera.SettingCameraACMActivity target) {
    target.tv_actionbar_desc = null;
    target.iv_enable_acm = null;
    target.ll_acm = null;
    target.et_luma = null;
    target.et_hue = null;
    target.et_sat = null;
  }
}

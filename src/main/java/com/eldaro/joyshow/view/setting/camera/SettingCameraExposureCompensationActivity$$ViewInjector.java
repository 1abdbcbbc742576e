/*
 * Binds the exposure compensation screen's views and clicks to its activity. inject looks up each
 * required view in source through the finder, casts it into the target's fields, and attaches
 * debouncing listeners that forward taps on the save and back buttons to the activity's methods.
 * reset clears the two stored fields. inject needs the activity's layout already set, because
 * every lookup here is for a required view.
 */
package com.eldaro.joyshow.view.setting.camera;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.eldaro.joyshow.R;

public class SettingCameraExposureCompensationActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.eldaro.joyshow.view.setting.camera.SettingCameraExposureCompensationActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_actionbar_desc, "field 'tv_actionbar_desc'");
    target.tv_actionbar_desc = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_exposure_compensation, "field 'et_exposure_compensation'");
    target.et_exposure_compensation = (EditText) view;
    // The save button is not kept in a field; only its listener holds on to target, so reset has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_save, "method 'onClickSave'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClickSave();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClickBack'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClickBack();
        }
      });
  }

  /**
   * Only the field references are cleared; the listeners set in inject stay on their views.
   */
  public static void reset(com.eldaro.joyshow.view.setting.camera.SettingCameraExposureCompensationActivity target) {
    target.tv_actionbar_desc = null;
    target.et_exposure_compensation = null;
  }
}

/*
 * Looks up the sensitivity spinner, the title and the back icon by id and stores them in the
 * activity's fields, with the back icon calling onClickBack through a debouncing listener. reset
 * nulls the same three fields, which stay null until inject runs.
 */
package com.eldaro.joyshow.view.setting.camera;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eldaro.joyshow.R;

public class SettingCameraEventNotifyActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SettingCameraEventNotifyActivity target, Object source) {
    target.spinner_detectLevel = (Spinner) finder.findRequiredView(source, R.id.spinner_detectLevel, "field 'spinner_detectLevel'");
    target.tv_actionbar_desc = (TextView) finder.findRequiredView(source, R.id.tv_actionbar_desc, "field 'tv_actionbar_desc'");
    View view;
    // One lookup serves both the iv_back field and its click listener.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClickBack'");
    target.iv_back = (ImageView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickBack();
        }
      });
  }

  /**
   * Releases the three view references that inject set.
   */
  public static void reset(SettingCameraEventNotifyActivity target) {
    target.spinner_detectLevel = null;
    target.tv_actionbar_desc = null;
    target.iv_back = null;
  }
}

/*
 * Binds the action bar text and the master camera toggle into the activity's fields, and routes
 * clicks on the toggle, save and back views to activity methods through debounced listeners. reset
 * nulls the two stored fields.
 */
package com.eldaro.joyshow.view.setting.camera;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.eldaro.joyshow.R;

public class SettingGuidBroadcastActivity$$ViewInjector {
  /**
   * Every id must exist in source, because findRequiredView fails with the given description when
   * a view is absent.
   */
  public static void inject(ButterKnife.Finder finder, final SettingGuidBroadcastActivity target, Object source) {
    target.tv_actionbar_desc = (TextView) finder.findRequiredView(source, R.id.tv_actionbar_desc, "field 'tv_actionbar_desc'");
    View view;
    // A single lookup serves both the toggle's field and its click binding.
    view = finder.findRequiredView(source, R.id.iv_enable_master_camera, "field 'iv_enable_master_camera' and method 'onClickSetiEnableMasterCamera'");
    target.iv_enable_master_camera = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickSetiEnableMasterCamera();
        }
       }
    );
    // Save and back have method bindings only, so no field holds them and reset does not touch
    // them.
    view = finder.findRequiredView(source, R.id.btn_save, "method 'onClickSave'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickSave();
        }
       }
    );
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClickBack'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickBack();
        }
       }
    );
  }

  public static void reset(SettingGuidBroadcastActivity target) {
    target.tv_actionbar_desc = null;
    target.iv_enable_master_camera = null;
  }
}

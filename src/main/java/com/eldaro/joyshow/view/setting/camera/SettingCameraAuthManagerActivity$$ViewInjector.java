/*
 * Binds the activity's views and click handlers to its layout by id. inject looks up three views
 * and stores them in the activity's fields. It then wires the back and add-grant views to the
 * activity's click methods through debouncing listeners. reset clears only those three fields and
 * leaves the listeners on the views.
 */
package com.eldaro.joyshow.view.setting.camera;

import android.view.View;

import butterknife.ButterKnife;

import com.eldaro.joyshow.R;

public class SettingCameraAuthManagerActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.eldaro.joyshow.view.setting.camera.SettingCameraAuthManagerActivity target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from source. The quoted text names the field
    // or method in that error.
    view = finder.findRequiredView(source, R.id.tv_actionbar_desc, "field 'tv_actionbar_desc'");
    target.tv_actionbar_desc = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.lv_delete_user, "field 'mListView'");
    target.mListView = (android.widget.ListView) view;
    view = finder.findRequiredView(source, R.id.tv_no_grant_user, "field 'tv_no_grant_user'");
    target.tv_no_grant_user = (android.widget.TextView) view;
    // Both click views are looked up only to attach listeners, so no field keeps them.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClickBack'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickBack();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_add_grant, "method 'onClickAddGrant'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickAddGrant();
        }
      });
  }

  public static void reset(com.eldaro.joyshow.view.setting.camera.SettingCameraAuthManagerActivity target) {
    target.tv_actionbar_desc = null;
    target.mListView = null;
    target.tv_no_grant_user = null;
  }
}

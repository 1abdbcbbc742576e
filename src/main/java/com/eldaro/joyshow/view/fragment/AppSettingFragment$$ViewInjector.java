/*
 * Connects the settings fragment's annotated fields and click handlers to views found in a source
 * object through the ButterKnife finder. One view lookup both fills a field and receives a
 * listener when both bindings exist. Each handler is wrapped in a DebouncingOnClickListener, which
 * suppresses repeated clicks arriving in quick succession. The description strings name the field
 * or method for the finder's error if a required view is absent. reset undoes only the field
 * assignments.
 */
package com.eldaro.joyshow.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.eldaro.joyshow.R;

public class AppSettingFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.eldaro.joyshow.view.fragment.AppSettingFragment target, Object source) {
    View view;
    // One lookup serves both the field and the listener, so the view with this id must be a
    // LinearLayout in the inflated layout, or the cast below fails.
    view = finder.findRequiredView(source, R.id.st_acount, "field 'st_acount' and method 'onClickManagerAcount'");
    target.st_acount = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClickManagerAcount();
        }
      });
    // Field-only bindings get no listener: the view is cast and stored directly without touching
    // the shared local.
    target.tv_version_code = (TextView) finder.findRequiredView(source, R.id.tv_version_code, "field 'tv_version_code'");
    view = finder.findRequiredView(source, R.id.st_wifi_toggle, "field 'st_wifi_toggle' and method 'onClickToggleWifi'");
    target.st_wifi_toggle = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClickToggleWifi();
        }
      });
    target.imgUpdatePoint = (ImageView) finder.findRequiredView(source, R.id.img_update_point, "field 'imgUpdatePoint'");
    // From here on, views are bound for clicks only. The fragment keeps no reference to them, so
    // reset has nothing to clear for these.
    view = finder.findRequiredView(source, R.id.st_about, "method 'onClickAbout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClickAbout();
        }
      });
    view = finder.findRequiredView(source, R.id.st_apply_access_camera, "method 'onClickApply'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClickApply();
        }
      });
    view = finder.findRequiredView(source, R.id.st_check_update, "method 'onClickCheckUpdate'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClickCheckUpdate();
        }
      });
    view = finder.findRequiredView(source, R.id.st_feedback, "method 'onClickFeedback'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClickFeedback();
        }
      });
    view = finder.findRequiredView(source, R.id.st_help, "method 'onClickHelp'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClickHelp();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_fix_permissions, "method 'fixPermissions'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.fixPermissions();
        }
      });
    view = finder.findRequiredView(source, R.id.st_logout, "method 'onClickLogout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClickLogout();
        }
      });
  }

  /**
   * Nulls the four fields assigned in inject. The click listeners stay attached to their views,
   * because this method does not touch them.
   */
  public static void reset(com.eldaro.joyshow.view.fragment.AppSettingFragment target) {
    target.st_acount = null;
    target.tv_version_code = null;
    target.st_wifi_toggle = null;
    target.imgUpdatePoint = null;
  }
}

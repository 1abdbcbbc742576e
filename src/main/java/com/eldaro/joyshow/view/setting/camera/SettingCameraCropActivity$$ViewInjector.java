/*
 * Looks up each view of the crop screen by id in the given source, casts it and stores it in the
 * matching field of the activity, and makes the back icon call onClickBack through a debouncing
 * click listener. reset sets the same twelve fields back to null. inject has to run before any
 * code reads these fields, because they stay null until then.
 */
package com.eldaro.joyshow.view.setting.camera;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eldaro.joyshow.R;
import com.ralviria.media.widget.ui.VideoMediaPlayerView;

public class SettingCameraCropActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SettingCameraCropActivity target, Object source) {
    target.tv_actionbar_desc = (TextView) finder.findRequiredView(source, R.id.tv_actionbar_desc, "field 'tv_actionbar_desc'");
    View view;
    // iv_back is fetched once into a local so that the same view can be stored in the field and
    // also given the click listener; the description names both the field and the method that
    // depend on this id.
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
    target.tv_crop_start_x = (TextView) finder.findRequiredView(source, R.id.tv_crop_start_x, "field 'tv_crop_start_x'");
    target.sb_crop_start_x = (SeekBar) finder.findRequiredView(source, R.id.sb_crop_start_x, "field 'sb_crop_start_x'");
    target.tv_crop_start_y = (TextView) finder.findRequiredView(source, R.id.tv_crop_start_y, "field 'tv_crop_start_y'");
    target.sb_crop_start_y = (SeekBar) finder.findRequiredView(source, R.id.sb_crop_start_y, "field 'sb_crop_start_y'");
    target.tv_crop_width = (TextView) finder.findRequiredView(source, R.id.tv_crop_width, "field 'tv_crop_width'");
    target.sb_crop_width = (SeekBar) finder.findRequiredView(source, R.id.sb_crop_width, "field 'sb_crop_width'");
    target.tv_crop_height = (TextView) finder.findRequiredView(source, R.id.tv_crop_height, "field 'tv_crop_height'");
    target.sb_crop_height = (SeekBar) finder.findRequiredView(source, R.id.sb_crop_height, "field 'sb_crop_height'");
    target.video_player_view = (VideoMediaPlayerView) finder.findRequiredView(source, R.id.video_player_view, "field 'video_player_view'");
    target.view_crop_border = (View) finder.findRequiredView(source, R.id.view_crop_border, "field 'view_crop_border'");
  }

  /**
   * Drops every view reference that inject set, so the activity no longer holds them; any later
   * read of these fields gives null.
   */
  public static void reset(SettingCameraCropActivity target) {
    target.tv_actionbar_desc = null;
    target.iv_back = null;
    target.tv_crop_start_x = null;
    target.sb_crop_start_x = null;
    target.tv_crop_start_y = null;
    target.sb_crop_start_y = null;
    target.tv_crop_width = null;
    target.sb_crop_width = null;
    target.tv_crop_height = null;
    target.sb_crop_height = null;
    target.video_player_view = null;
    target.view_crop_border = null;
  }
}

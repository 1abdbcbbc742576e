/*
 * Binds SettingCameraNightVision's view fields from the inflated layout, wires the back arrow, and
 * can clear those references again. inject looks up each view by id through the Finder and casts
 * it to the field's type. A missing id raises an error that names the field. reset sets every
 * bound field back to null.
 */
package com.eldaro.joyshow.view.setting.camera;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.eldaro.joyshow.R;

public class SettingCameraNightVision$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final SettingCameraNightVision target, Object source)
  {
    target.radio_auto = ((RadioButton)finder.findRequiredView(source, R.id.radio_auto, "field 'radio_auto'"));
    target.radio_indoor = ((RadioButton)finder.findRequiredView(source, R.id.radio_indoor, "field 'radio_indoor'"));
    target.radio_outdoor = ((RadioButton)finder.findRequiredView(source, R.id.radio_outdoor, "field 'radio_outdoor'"));
    target.radio_automatic_mode = ((RadioButton)finder.findRequiredView(source, R.id.radio_automatic_mode, "field 'radio_automatic_mode'"));
    target.radio_daytime_mode = ((RadioButton)finder.findRequiredView(source, R.id.radio_daytime_mode, "field 'radio_daytime_mode'"));
    target.radio_night_mode = ((RadioButton)finder.findRequiredView(source, R.id.radio_night_mode, "field 'radio_night_mode'"));
    target.tv_actionbar_desc = ((TextView)finder.findRequiredView(source, R.id.tv_actionbar_desc, "field 'tv_actionbar_desc'"));
    // The back arrow is looked up once and used for two things: it is stored in iv_back and it
    // gets a click listener.
    View view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClickBack'");
    target.iv_back = ((ImageView)view);
    // DebouncingOnClickListener filters rapid repeat taps, so one tap calls onClickBack once.
    // target is final so that this anonymous class can capture it.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onClickBack();
      }
    });
  }

  public static void reset(SettingCameraNightVision target)
  {
    target.radio_auto = null;
    target.radio_indoor = null;
    target.radio_outdoor = null;
    target.radio_automatic_mode = null;
    target.radio_daytime_mode = null;
    target.radio_night_mode = null;
    target.tv_actionbar_desc = null;
    target.iv_back = null;
  }
}

/*
 * Binds SettingCameraSwitch's save button and its two radio buttons by id, and reset clears them
 * to null. No click listener is attached here; the activity sets one on btn_save itself.
 */
package com.eldaro.joyshow.view.setting.camera;

import android.widget.Button;
import android.widget.RadioButton;

import butterknife.ButterKnife;

import com.eldaro.joyshow.R;

public class SettingCameraSwitch$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, SettingCameraSwitch target, Object source)
  {
    target.btn_save = ((Button)finder.findRequiredView(source, R.id.btn_save, "field 'btn_save'"));
    target.radio_sleep = ((RadioButton)finder.findRequiredView(source, R.id.radio_sleep, "field 'radio_sleep'"));
    target.radio_rouse = ((RadioButton)finder.findRequiredView(source, R.id.radio_rouse, "field 'radio_rouse'"));
  }

  public static void reset(SettingCameraSwitch target)
  {
    target.btn_save = null;
    target.radio_sleep = null;
    target.radio_rouse = null;
  }
}

/*
 * Binds SettingChangeNameActivity's name field, title text and back arrow by id. The back arrow is
 * wired to onClickBack through a debouncing listener, so rapid repeat taps do not stack. reset
 * sets all three fields to null.
 */
package com.eldaro.joyshow.view.setting.camera;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.eldaro.joyshow.R;

public class SettingChangeNameActivity$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final SettingChangeNameActivity target, Object source)
  {
    target.et_change_lexian_name = ((EditText)finder.findRequiredView(source, R.id.et_change_lexian_name, "field 'et_change_lexian_name'"));
    target.tv_actionbar_desc = ((TextView)finder.findRequiredView(source, R.id.tv_actionbar_desc, "field 'tv_actionbar_desc'"));
    // A single lookup serves both the iv_back field and its click listener. The description string
    // names both, so an error for a missing view points to each of them.
    View view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClickBack'");
    target.iv_back = ((ImageView)view);
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clicked)
      {
        target.onClickBack();
      }
    });
  }

  public static void reset(SettingChangeNameActivity target)
  {
    target.et_change_lexian_name = null;
    target.tv_actionbar_desc = null;
    target.iv_back = null;
  }
}

/*
 * Binds WelcomeActivity for ButterKnife. inject looks up three buttons and the logo image and
 * stores each in its field. Each button gets a debouncing click listener that passes the clicked
 * view to its matching onClick method. findRequiredView fails with the given description if a view
 * is missing. reset nulls all four fields.
 */
package com.eldaro.joyshow.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.eldaro.joyshow.R;

public class WelcomeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WelcomeActivity target, Object source) {
    View view;
    // The login button id is stored in btn_cfg_my_lexian, whose field name does not match the id.
    view = finder.findRequiredView(source, R.id.btn_login_button, "field 'btn_cfg_my_lexian' and method 'onClickLogin'");
    target.btn_cfg_my_lexian = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickLogin(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_enter_public_lexian, "field 'btn_enter_public_lexian' and method 'onClickEnterPublic'");
    target.btn_enter_public_lexian = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickEnterPublic(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_buy_lexian, "field 'btn_buy_lexian' and method 'onClickBuyLexian'");
    target.btn_buy_lexian = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickBuyLexian(p0);
        }
      });
    target.iv_logo_welcome = (ImageView) finder.findRequiredView(source, R.id.iv_logo_welcome, "field 'iv_logo_welcome'");
  }

  public static void reset(WelcomeActivity target) {
    target.btn_cfg_my_lexian = null;
    target.btn_enter_public_lexian = null;
    target.btn_buy_lexian = null;
    target.iv_logo_welcome = null;
  }
}

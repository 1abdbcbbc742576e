/*
 * Binds HelpActivity's views and click handlers from the inflated layout. inject looks up each id
 * through the Finder, which fails when a required view is absent. It stores the back arrow and
 * title text on the target and attaches debouncing listeners that forward clicks on back, buy,
 * frequently asked questions and how-to-use to the matching target methods. reset clears only the
 * two stored fields, and the listeners stay on their views.
 */
package com.eldaro.joyshow.view.setting.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.eldaro.joyshow.R;

public class HelpActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.eldaro.joyshow.view.setting.app.HelpActivity target, Object source) {
    View view;
    // The back arrow is both a stored field and a click source, so one lookup feeds both.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClickBack'");
    target.iv_back = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClickBack();
        }
      });
    target.tv_actionbar_desc = (TextView) finder.findRequiredView(source, R.id.tv_actionbar_desc, "field 'tv_actionbar_desc'");
    view = finder.findRequiredView(source, R.id.help_buy, "method 'onClickBuy'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClickBuy();
        }
      });
    view = finder.findRequiredView(source, R.id.help_frequentlyQuestion, "method 'onClickFrequentlyQuestion'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClickFrequentlyQuestion();
        }
      });
    view = finder.findRequiredView(source, R.id.help_howtouse, "method 'onClickHowToUse'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClickHowToUse();
        }
      });
  }

  public static void reset(com.eldaro.joyshow.view.setting.app.HelpActivity target) {
    target.iv_back = null;
    target.tv_actionbar_desc = null;
  }
}

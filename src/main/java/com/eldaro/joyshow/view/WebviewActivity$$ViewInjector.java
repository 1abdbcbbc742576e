/*
 * Binds WebviewActivity for ButterKnife. inject stores the description TextView and wires the
 * cancel icon to onClickCancleWebview through a debouncing listener; findRequiredView fails if
 * either view is absent. reset clears only the TextView field.
 */
package com.eldaro.joyshow.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.eldaro.joyshow.R;

public class WebviewActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WebviewActivity target, Object source) {
    target.tv_webview_desc = (TextView) finder.findRequiredView(source, R.id.tv_webview_desc, "field 'tv_webview_desc'");
    View view;
    view = finder.findRequiredView(source, R.id.iv_cancle_webview, "method 'onClickCancleWebview'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickCancleWebview();
        }
      });
  }

  public static void reset(WebviewActivity target) {
    target.tv_webview_desc = null;
  }
}

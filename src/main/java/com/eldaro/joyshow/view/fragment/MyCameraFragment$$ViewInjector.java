/*
 * Connects MyCameraFragment to its inflated layout. inject looks up each required view in source,
 * stores the ones the fragment keeps as fields, and attaches debounced click listeners that
 * forward taps to the fragment's handler methods. reset clears those fields again.
 * ButterKnife.inject and ButterKnife.reset in the fragment lead here, so the two calls bracket the
 * life of one view tree.
 */
package com.eldaro.joyshow.view.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.eldaro.joyshow.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MyCameraFragment$$ViewInjector {
  /**
   * findRequiredView fails with the given description when an id is absent from source, so the
   * layout must contain all of these views. rl_no_network and rl_getdata_timeout are both stored
   * and clickable. tv_buy_camera and iv_close_ad only get a listener.
   */
  public static void inject(ButterKnife.Finder finder, final MyCameraFragment target, Object source) {
    target.ll_refresh = (LinearLayout) finder.findRequiredView(source, R.id.ll_refresh, "field 'll_refresh'");
    View view;
    view = finder.findRequiredView(source, R.id.rl_no_network, "field 'rl_no_network' and method 'onClickOpenNetwork'");
    target.rl_no_network = (RelativeLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickOpenNetwork();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_getdata_timeout, "field 'rl_getdata_timeout' and method 'onClickGetDataTimeoutRefresh'");
    target.rl_getdata_timeout = (RelativeLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickGetDataTimeoutRefresh();
        }
      });
    target.mPullRefreshListView = (PullToRefreshListView) finder.findRequiredView(source, R.id.lv_mycamera, "field 'mPullRefreshListView'");
    target.rl_ad = (RelativeLayout) finder.findRequiredView(source, R.id.rl_ad, "field 'rl_ad'");
    target.rl_no_data = (RelativeLayout) finder.findRequiredView(source, R.id.rl_no_data, "field 'rl_no_data'");
    target.deviceNumLbl = (TextView) finder.findRequiredView(source, R.id.lbl_devices_num, "field 'deviceNumLbl'");
    view = finder.findRequiredView(source, R.id.tv_buy_camera, "method 'onClickBuyCamera'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickBuyCamera();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_close_ad, "method 'onClickCloseAD'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickCloseAD();
        }
      });
  }

  /**
   * Only the seven stored fields are nulled, and the listeners go away with the old views.
   * Fragment code that reads these fields before the next inject sees null.
   */
  public static void reset(MyCameraFragment target) {
    target.ll_refresh = null;
    target.rl_no_network = null;
    target.rl_getdata_timeout = null;
    target.mPullRefreshListView = null;
    target.rl_ad = null;
    target.rl_no_data = null;
    target.deviceNumLbl = null;
  }
}

/*
 * Binds the activity's annotated view fields and click handlers to views found in a given source,
 * and clears those fields again. inject looks up each id through the finder, casts the view to the
 * field's type and stores it on the target. Three of those views also get a click listener that
 * forwards to a method on the target. reset nulls the same ten fields, so it pairs with an earlier
 * inject call.
 */
package com.eldaro.joyshow.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.eldaro.joyshow.R;

public class AddTimerRecordActivity$$ViewInjector {
  /**
   * Each findRequiredView call fails, quoting the field description, when the id is absent from
   * source, so the layout must contain all ten ids before inject runs.
   */
  public static void inject(ButterKnife.Finder finder, final com.eldaro.joyshow.view.AddTimerRecordActivity target, Object source) {
    target.startTimeLayout = (RelativeLayout) finder.findRequiredView(source, R.id.layout_start_time, "field 'startTimeLayout'");
    target.closeTimeLayout = (RelativeLayout) finder.findRequiredView(source, R.id.layout_close_time, "field 'closeTimeLayout'");
    target.startCycleLayout = (RelativeLayout) finder.findRequiredView(source, R.id.layout_start_cycle, "field 'startCycleLayout'");
    target.startTimelbl = (TextView) finder.findRequiredView(source, R.id.lbl_start_time, "field 'startTimelbl'");
    target.closeTimelbl = (TextView) finder.findRequiredView(source, R.id.lbl_close_time, "field 'closeTimelbl'");
    target.startCyclelbl = (TextView) finder.findRequiredView(source, R.id.lbl_start_cycle, "field 'startCyclelbl'");
    View view;
    // One lookup both fills the field and receives the listener; DebouncingOnClickListener drops
    // rapid repeat clicks before they reach the target method.
    view = finder.findRequiredView(source, R.id.img_camera_switch, "field 'cameraSwitchImg' and method 'cameraSwitchOnOff'");
    target.cameraSwitchImg = (ImageView) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.cameraSwitchOnOff();
      }
    });
    view = finder.findRequiredView(source, R.id.img_back, "field 'backImg' and method 'onClickBack'");
    target.backImg = (ImageView) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.onClickBack();
      }
    });
    target.titleDesclbl = (TextView) finder.findRequiredView(source, R.id.lbl_title_desc, "field 'titleDesclbl'");
    view = finder.findRequiredView(source, R.id.btn_del_timer, "field 'delTimerBtn' and method 'delTimer'");
    target.delTimerBtn = (Button) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.delTimer();
      }
    });
  }

  /**
   * Only the fields are cleared here; the listeners set on the views during inject stay attached.
   */
  public static void reset(com.eldaro.joyshow.view.AddTimerRecordActivity target) {
    target.startTimeLayout = null;
    target.closeTimeLayout = null;
    target.startCycleLayout = null;
    target.startTimelbl = null;
    target.closeTimelbl = null;
    target.startCyclelbl = null;
    target.cameraSwitchImg = null;
    target.backImg = null;
    target.titleDesclbl = null;
    target.delTimerBtn = null;
  }
}

/*
 * Binds the views of AddTimerActivity to its annotated fields and wires click handlers, using
 * ButterKnife's Finder to resolve ids against the given source. inject runs from
 * ButterKnife.inject in onCreate, before any field is used; reset clears the same fields.
 */
package com.eldaro.joyshow.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.eldaro.joyshow.R;

public class AddTimerActivity$$ViewInjector {
  /**
   * Each findRequiredView call resolves one id; the quoted description names the field and method
   * involved when a required view is absent.
   */
  public static void inject(ButterKnife.Finder finder, final com.eldaro.joyshow.view.AddTimerActivity target, Object source) {
    View view;
    target.startTimeLayout = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.layout_start_time, "field 'startTimeLayout'");
    target.closeTimeLayout = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.layout_close_time, "field 'closeTimeLayout'");
    target.startCycleLayout = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.layout_start_cycle, "field 'startCycleLayout'");
    target.startTimelbl = (android.widget.TextView) finder.findRequiredView(source, R.id.lbl_start_time, "field 'startTimelbl'");
    target.closeTimelbl = (android.widget.TextView) finder.findRequiredView(source, R.id.lbl_close_time, "field 'closeTimelbl'");
    target.startCyclelbl = (android.widget.TextView) finder.findRequiredView(source, R.id.lbl_start_cycle, "field 'startCyclelbl'");
    // The switch image, back image and delete button also get debounced listeners that call
    // cameraSwitchOnOff, onClickBack and delTimer on the activity.
    view = finder.findRequiredView(source, R.id.img_camera_switch, "field 'cameraSwitchImg' and method 'cameraSwitchOnOff'");
    target.cameraSwitchImg = (android.widget.ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.cameraSwitchOnOff();
        }
      });
    view = finder.findRequiredView(source, R.id.img_back, "field 'backImg' and method 'onClickBack'");
    target.backImg = (android.widget.ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickBack();
        }
      });
    target.titleDesclbl = (android.widget.TextView) finder.findRequiredView(source, R.id.lbl_title_desc, "field 'titleDesclbl'");
    view = finder.findRequiredView(source, R.id.btn_del_timer, "field 'delTimerBtn' and method 'delTimer'");
    target.delTimerBtn = (android.widget.Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.delTimer();
        }
      });
  }

  /**
   * Only the fields are cleared; the listeners set on the views stay attached.
   */
  public static void reset(com.eldaro.joyshow.view.AddTimerActivity target) {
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

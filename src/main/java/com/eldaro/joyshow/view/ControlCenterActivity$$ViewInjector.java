/*
 * Binds the activity's widget fields to views: inject looks up each of fifteen layout ids through
 * the ButterKnife Finder on the given source, casts the view to the field's declared widget type
 * and stores it, and reset sets the same fields back to null. ButterKnife.inject(this) in the
 * activity's onCreate reaches inject, so every field is set before any of the activity's own code
 * touches a view.
 */
package com.eldaro.joyshow.view;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.eldaro.joyshow.R;

// Generated code from Butter Knife. Do not modify!
public class ControlCenterActivity$$ViewInjector {
  /**
   * findRequiredView fails instead of returning null when an id is absent from the source, and the
   * quoted field name is what that failure reports; a view whose type does not match its field
   * fails at the cast instead. A field added to the activity gets no value unless a line for it is
   * added here.
   */
  public static void inject(ButterKnife.Finder finder, final com.eldaro.joyshow.view.ControlCenterActivity target, Object source) {
    target.tvOnlineCameraTotalNum = (TextView) finder.findRequiredView(source, R.id.tv_online_camera_total_num, "field 'tvOnlineCameraTotalNum'");
    target.mBtnCloseAllCamera = (Button) finder.findRequiredView(source, R.id.btn_close_all_camera, "field 'mBtnCloseAllCamera'");
    target.mBtnOpenAllCamera = (Button) finder.findRequiredView(source, R.id.btn_open_all_camera, "field 'mBtnOpenAllCamera'");
    target.mBtnCloseAllCameraTiming = (Button) finder.findRequiredView(source, R.id.btn_close_all_camera_timing, "field 'mBtnCloseAllCameraTiming'");
    target.mBtnAddAllCameraTimingRange = (Button) finder.findRequiredView(source, R.id.btn_add_all_camera_timing_range, "field 'mBtnAddAllCameraTimingRange'");
    target.mBtnOpenAllCameraTiming = (Button) finder.findRequiredView(source, R.id.btn_open_all_camera_timing, "field 'mBtnOpenAllCameraTiming'");
    target.mBtnCloseAllCameraRecord = (Button) finder.findRequiredView(source, R.id.btn_close_all_camera_record, "field 'mBtnCloseAllCameraRecord'");
    target.mBtnOpenAllCameraRecord = (Button) finder.findRequiredView(source, R.id.btn_open_all_camera_record, "field 'mBtnOpenAllCameraRecord'");
    target.mBtnCloseAllCameraRecordTiming = (Button) finder.findRequiredView(source, R.id.btn_close_all_camera_record_timing, "field 'mBtnCloseAllCameraRecordTiming'");
    target.mBtnAddAllCameraRecordTimingRange = (Button) finder.findRequiredView(source, R.id.btn_add_all_camera_record_timing_range, "field 'mBtnAddAllCameraRecordTimingRange'");
    target.mBtnOpenAllCameraRecordTiming = (Button) finder.findRequiredView(source, R.id.btn_open_all_camera_record_timing, "field 'mBtnOpenAllCameraRecordTiming'");
    target.mBtnSetAllVideoBitrate = (Button) finder.findRequiredView(source, R.id.btn_set_all_video_bitrate, "field 'mBtnSetAllVideoBitrate'");
    target.mEtInputVideoBitrate = (EditText) finder.findRequiredView(source, R.id.et_input_video_bitrate, "field 'mEtInputVideoBitrate'");
    target.mTvLog = (TextView) finder.findRequiredView(source, R.id.tv_log, "field 'mTvLog'");
    target.mSvLog = (ScrollView) finder.findRequiredView(source, R.id.sv_log, "field 'mSvLog'");
  }

  /**
   * Drops every view reference inject stored and leaves the fields null; nothing else is undone,
   * so listeners set on those views stay attached to them.
   */
  public static void reset(com.eldaro.joyshow.view.ControlCenterActivity target) {
    target.tvOnlineCameraTotalNum = null;
    target.mBtnCloseAllCamera = null;
    target.mBtnOpenAllCamera = null;
    target.mBtnCloseAllCameraTiming = null;
    target.mBtnAddAllCameraTimingRange = null;
    target.mBtnOpenAllCameraTiming = null;
    target.mBtnCloseAllCameraRecord = null;
    target.mBtnOpenAllCameraRecord = null;
    target.mBtnCloseAllCameraRecordTiming = null;
    target.mBtnAddAllCameraRecordTimingRange = null;
    target.mBtnOpenAllCameraRecordTiming = null;
    target.mBtnSetAllVideoBitrate = null;
    target.mEtInputVideoBitrate = null;
    target.mTvLog = null;
    target.mSvLog = null;
  }
}

/*
 * Binds the device info screen's views to its activity. inject takes each required view from
 * source through the finder and stores it, cast, in the matching field of target. The back image
 * is the one view that is both stored and given a debouncing click listener that calls
 * onClickBack. reset sets every field inject filled back to null. inject must run after the layout
 * is set, since each lookup is for a required view.
 */
package com.eldaro.joyshow.view.setting.camera;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.eldaro.joyshow.R;

public class SettingCameraGetDeviceInfoActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.eldaro.joyshow.view.setting.camera.SettingCameraGetDeviceInfoActivity target, Object source) {
    View view;
    // The third argument only describes the field or method being bound, so a lookup failure can
    // say which one needs the view.
    view = finder.findRequiredView(source, R.id.tv_deviceType, "field 'tv_deviceType'");
    target.tv_deviceType = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_managerSoft, "field 'tv_managerSoft'");
    target.tv_managerSoft = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_captureSoft, "field 'tv_captureSoft'");
    target.tv_captureSoft = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_clientSoft, "field 'tv_clientSoft'");
    target.tv_clientSoft = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_macAddr, "field 'tv_macAddr'");
    target.tv_macAddr = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_stationIpAddr, "field 'tv_stationIpAddr'");
    target.tv_stationIpAddr = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_apIpAddr, "field 'tv_apIpAddr'");
    target.tv_apIpAddr = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_sn, "field 'tv_sn'");
    target.tv_sn = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_id, "field 'tv_id'");
    target.tv_id = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_releaseDate, "field 'tv_releaseDate'");
    target.tv_releaseDate = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_videoChannelNum, "field 'tv_videoChannelNum'");
    target.tv_videoChannelNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_audioChannelNum, "field 'tv_audioChannelNum'");
    target.tv_audioChannelNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_alarmInNum, "field 'tv_alarmInNum'");
    target.tv_alarmInNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_alarmOutNum, "field 'tv_alarmOutNum'");
    target.tv_alarmOutNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_wifiChannelNum, "field 'tv_wifiChannelNum'");
    target.tv_wifiChannelNum = (TextView) view;
    // The action bar title view is shared with the other setting screens' layouts under the same
    // id.
    view = finder.findRequiredView(source, R.id.tv_actionbar_desc, "field 'tv_actionbar_desc'");
    target.tv_actionbar_desc = (TextView) view;
    // iv_back is stored and also wired to onClickBack, so its description names both the field and
    // the method.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClickBack'");
    target.iv_back = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClickBack();
        }
      });
    // Several field names differ from their view ids, for example wifi_single_level_lbl is stored
    // as wifiSingleLevelLbl; the activity uses the field names.
    view = finder.findRequiredView(source, R.id.wifi_single_level_lbl, "field 'wifiSingleLevelLbl'");
    target.wifiSingleLevelLbl = (TextView) view;
    // Both WiFi row layouts are kept so the activity can hide them when there is no WiFi or the
    // device type is not 4.
    view = finder.findRequiredView(source, R.id.layoutCameraSettingWIFIChannel, "field 'mWIFIChannelLayout'");
    target.mWIFIChannelLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layoutCameraSettingWIFISignal, "field 'mWIFISignalLayout'");
    target.mWIFISignalLayout = (LinearLayout) view;
    // Text views for the packet loss count and rate; their containing rows are bound below so they
    // can be hidden as a whole.
    view = finder.findRequiredView(source, R.id.tvLostPackageNum, "field 'mLostPackageNumTv'");
    target.mLostPackageNumTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvLostPackageRate, "field 'mLostPackageRateTv'");
    target.mLostPackageRateTv = (TextView) view;
    // Row containers are separate fields from the text views inside them, so text and visibility
    // can be set separately.
    view = finder.findRequiredView(source, R.id.ll_lost_package_num, "field 'll_lost_package_num'");
    target.ll_lost_package_num = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ll_lost_package_rate, "field 'll_lost_package_rate'");
    target.ll_lost_package_rate = (LinearLayout) view;
  }

  /**
   * Nulls every stored field, including iv_back, but leaves its click listener on the view.
   */
  public static void reset(com.eldaro.joyshow.view.setting.camera.SettingCameraGetDeviceInfoActivity target) {
    target.tv_deviceType = null;
    target.tv_managerSoft = null;
    target.tv_captureSoft = null;
    target.tv_clientSoft = null;
    target.tv_macAddr = null;
    target.tv_stationIpAddr = null;
    target.tv_apIpAddr = null;
    target.tv_sn = null;
    target.tv_id = null;
    target.tv_releaseDate = null;
    target.tv_videoChannelNum = null;
    target.tv_audioChannelNum = null;
    target.tv_alarmInNum = null;
    target.tv_alarmOutNum = null;
    target.tv_wifiChannelNum = null;
    target.tv_actionbar_desc = null;
    target.iv_back = null;
    target.wifiSingleLevelLbl = null;
    target.mWIFIChannelLayout = null;
    target.mWIFISignalLayout = null;
    target.mLostPackageNumTv = null;
    target.mLostPackageRateTv = null;
    target.ll_lost_package_num = null;
    target.ll_lost_package_rate = null;
  }
}

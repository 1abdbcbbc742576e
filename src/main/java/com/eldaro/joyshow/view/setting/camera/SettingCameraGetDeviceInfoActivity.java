/*
 * Shows the camera's device information. onCreate sends a request for the device config and right
 * away fills the screen from AppState.channelData, or from an empty ChannelData when nothing is
 * cached. handleResponse then parses the device's JSON reply and, on the UI thread, replaces the
 * shown values with the fresh ones. A WiFi signal code packs an error type in its high 16 bits and
 * a strength or code in its low 16 bits. updateSignalLabel turns the strength into a label;
 * parseSignalCode turns the pair into 17 for no WiFi, 16 for interference, 0 for no error, or -1
 * otherwise. Packet loss and WiFi rows depend on the device type found through deviceId.
 */
package com.eldaro.joyshow.view.setting.camera;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eldaro.joyshow.R;
import com.eldaro.joyshow.bean.setting.ChannelData;
import com.eldaro.joyshow.AppState;
import com.eldaro.joyshow.util.DeviceTypeUtil;
import com.eldaro.joyshow.util.DialogUtil;
import com.eldaro.joyshow.util.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息
 */
public class SettingCameraGetDeviceInfoActivity extends SettingBaseActivity {
    @InjectView(R.id.tv_deviceType)
    TextView tv_deviceType;
    @InjectView(R.id.tv_managerSoft)
    TextView tv_managerSoft;
    @InjectView(R.id.tv_captureSoft)
    TextView tv_captureSoft;
    @InjectView(R.id.tv_clientSoft)
    TextView tv_clientSoft;
    @InjectView(R.id.tv_macAddr)
    TextView tv_macAddr;
    @InjectView(R.id.tv_stationIpAddr)
    TextView tv_stationIpAddr;
    @InjectView(R.id.tv_apIpAddr)
    TextView tv_apIpAddr;
    @InjectView(R.id.tv_sn)
    TextView tv_sn;
    @InjectView(R.id.tv_id)
    TextView tv_id;
    @InjectView(R.id.tv_releaseDate)
    TextView tv_releaseDate;
    @InjectView(R.id.tv_videoChannelNum)
    TextView tv_videoChannelNum;
    @InjectView(R.id.tv_audioChannelNum)
    TextView tv_audioChannelNum;
    @InjectView(R.id.tv_alarmInNum)
    TextView tv_alarmInNum;
    @InjectView(R.id.tv_alarmOutNum)
    TextView tv_alarmOutNum;
    @InjectView(R.id.tv_wifiChannelNum)
    TextView tv_wifiChannelNum;

    @InjectView(R.id.tv_actionbar_desc)
    TextView tv_actionbar_desc;
    @InjectView(R.id.wifi_single_level_lbl)
    TextView wifiSingleLevelLbl; //WiFi信号标签
    @InjectView(R.id.iv_back)
    ImageView iv_back;

    @InjectView(R.id.layoutCameraSettingWIFIChannel)
    LinearLayout mWIFIChannelLayout;
    @InjectView(R.id.layoutCameraSettingWIFISignal)
    LinearLayout mWIFISignalLayout;

    /**
     * 丢包数
     */
    @InjectView(R.id.tvLostPackageNum)
    TextView mLostPackageNumTv;
    /**
     * 丢包率
     */
    @InjectView(R.id.tvLostPackageRate)
    TextView mLostPackageRateTv;

    @InjectView(R.id.ll_lost_package_num)
    LinearLayout ll_lost_package_num;
    @InjectView(R.id.ll_lost_package_rate)
    LinearLayout ll_lost_package_rate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be injected before initFromIntent and the text setters run; the cached values
        // are shown at once while the request is still in flight.
        setContentView(R.layout.activity_setting_device_info);
        ButterKnife.inject(this);
        initFromIntent(getIntent());
        tv_actionbar_desc.setText("设备信息");
        requestDeviceInfo();
        showDeviceInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.iv_back)
    public void onClickBack() {
        finish();
    }

    /**
     * 请求设备信息
     */
    private void requestDeviceInfo() {
        // Fixed JSON command asking the device for its whole configuration; the answer comes back
        // through handleResponse.
        String cmd = "{\"iGetDeviceConfig\":1}";
        this.sendCommand(cmd);
    }


    /**
     * 展示设备信息
     */
    private void showDeviceInfo(){
        // With no config cached yet, the fields stay empty until the reply fills them.
        ChannelData channelData = AppState.channelData != null ? AppState.channelData : new ChannelData();
        // Strings are copied straight from the cache; missing values on an empty ChannelData show
        // as empty text views.
        tv_deviceType.setText(channelData.getStrDeviceType());
        tv_managerSoft.setText(channelData.getStrManagerVersion());
        tv_captureSoft.setText(channelData.getStrCapturerVersion());
        tv_clientSoft.setText(channelData.getStrClientVersion());
        tv_macAddr.setText(channelData.getStrMacAddr());
        tv_stationIpAddr.setText(channelData.getStrStationIpAddr());
        tv_apIpAddr.setText(channelData.getStrAPIpAddr());
        tv_sn.setText(channelData.getStrDeviceSn());
        tv_id.setText(channelData.getI64DeviceId());

        // The release date is stored as seconds, so it is multiplied by 1000 for milliseconds:
        // "1500000000" becomes 1500000000000 before formatting. An empty value leaves the date
        // blank.
        String strDateTime="";
        if(!TextUtils.isEmpty(channelData.getI64ReleaseDate())){
            strDateTime= TimeUtil.formatDateTime(Long.parseLong(channelData.getI64ReleaseDate())*1000);
        }
        tv_releaseDate.setText(strDateTime);
        tv_videoChannelNum.setText(""+channelData.getiVideoChannelNum());
        tv_audioChannelNum.setText(""+channelData.getiAudioChannelNum());
        tv_alarmInNum.setText(""+channelData.getiAlarmInNum());
        tv_alarmOutNum.setText(""+channelData.getiAlarmOutNum());
        tv_wifiChannelNum.setText(""+channelData.getiWiFiChannelNum());
        // Only the low 16 bits are the strength. For a raw value of 65686 (type 1, code 150), the
        // label gets 150, which shows as strong, and parseSignalCode returns 17, which hides both
        // WiFi rows.
        if(!TextUtils.isEmpty(channelData.getiWiFiSignalLevel())){
            updateSignalLabel(
                    Integer.parseInt(channelData.getiWiFiSignalLevel())&0xFFFF);
            int iErrorCode=0;
            // Of the codes parseSignalCode can return, only 17 changes the screen here.
            iErrorCode=parseSignalCode(Integer.parseInt(channelData.getiWiFiSignalLevel()));
            if(iErrorCode==17){
                mWIFIChannelLayout.setVisibility(View.GONE);
                mWIFISignalLayout.setVisibility(View.GONE);
            }
        }
        // packet loss and WiFi rows only apply to device type 4
        if(DeviceTypeUtil.getDeviceType(deviceId) != 4){
            ll_lost_package_num.setVisibility(View.GONE);
            ll_lost_package_rate.setVisibility(View.GONE);
            mWIFIChannelLayout.setVisibility(View.GONE);
            mWIFISignalLayout.setVisibility(View.GONE);
        }else{
            // These two values come only from the cache; the reply handler does not refresh them.
            mLostPackageNumTv.setText(channelData.getUiLossPacketSum());
            mLostPackageRateTv.setText(channelData.getUiPacketLossProbability());
        }
    }



    @Override
    protected void handleResponse(final String data) {
        try {
            if(data!=null){
                // Any non-null reply closes all open dialogs before parsing, whether or not it
                // parses.
                DialogUtil.dismissAll();
            }

            // Parsing happens on the calling thread; the result is final so the UI runnable can
            // read it.
            final JSONObject json = new JSONObject(data);

            // View updates are posted to the UI thread because this handler may be called on
            // another thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // Each getString throws JSONException for a missing key, which stops the
                        // rest of the updates; fields set before it keep their new values.
                        tv_sn.setText(json.getString("strDeviceSn"));
                        tv_id.setText(json.getString("i64DeviceId"));
                        tv_deviceType.setText(json.getString("strDeviceType"));
                        tv_clientSoft.setText(json.getString("strClientVersion"));
                        tv_macAddr.setText(json.getString("strMacAddr"));
                        tv_stationIpAddr.setText(json.getString("strStationIpAddr"));
                        tv_apIpAddr.setText(json.getString("strAPIpAddr"));

                        tv_videoChannelNum.setText(json.getString("iVideoChannelNum"));
                        tv_audioChannelNum.setText(json.getString("iAudioChannelNum"));
                        tv_alarmInNum.setText(json.getString("iAlarmInNum"));
                        tv_alarmOutNum.setText(json.getString("iAlarmOutNum"));
                        tv_wifiChannelNum.setText(json.getString("iWiFiChannelNum"));
                        // Uses the same bit split as showDeviceInfo. The reply does not touch the
                        // release date, the manager and capturer versions, or the packet loss
                        // rows.
                        updateSignalLabel(json.getInt("iWiFiSignalLevel") & 0xFFFF);
                        int signalLevel=0;
                        signalLevel=json.getInt("iWiFiSignalLevel");
                        // 17: 没有WIFI
                        if(parseSignalCode(signalLevel)==17){
                            mWIFIChannelLayout.setVisibility(View.GONE);
                            mWIFISignalLayout.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });



        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 根据信号强度更新WiFi信号
     *
     * @param signal
     *            信号强弱
     */
    private void updateSignalLabel(int signal) {
        String wifiLevel;
        // Examples: 65 reads weak, 75 good, 85 fairly strong, 95 strong, and 50 too weak. The
        // bounds are exclusive, so 70, 80 and 90 reach the last branch.
        if (signal > 60 && signal < 70) {
            wifiLevel = "信号弱";
        }else if (signal > 70 && signal < 80) {
            wifiLevel = "信号良好";
        }else if (signal > 80 && signal < 90) {
            wifiLevel = "信号比较强";
        } else if (signal > 90 ) {
            wifiLevel = "信号强";
        } else {
            wifiLevel = "信号太弱";
        }
        wifiSingleLevelLbl.setText(wifiLevel);
    }

    /**
     * 解析信号码: 17 没有WIFI, 16 信号干扰
     */
    private int parseSignalCode(int signalCode){
        // Works with negative input too, since the mask drops the sign bits of the shift.
        // Examples: 65686 gives type 1 and code 150, so 17; 65586 gives type 1 and code 50, so 16;
        // 75 gives type 0, so 0.
        int errorType = (signalCode>>16) & 0xFFFF;
        int errorCode = signalCode &0xFFFF;
        if(errorType==1){
            if(errorCode == 150){
                return 17;
            }else if(errorCode>=0 && errorCode<=100){
                return 16;
            }
        }else if(errorType == 0){
            return 0;
        }
        // Reached for types other than 0 and 1, or for type 1 with a code outside 0 to 100 that is
        // not 150.
        return -1;
    }

}

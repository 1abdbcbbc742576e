/*
 * Lets the user choose a crop rectangle inside a 3840×2160 camera frame with four seek bars, shows
 * it as a border over live video from the device, and sends it to the device. onCreate sends the
 * bars' values once as a probe, loads the stored crop from AppState.channelData into the bars,
 * draws the border and fetches a live URL; the save button sends again with saveRequested set.
 * handleResponse reads saveRequested to tell the probe reply from a save reply. While the stream
 * plays, a main-thread handler posts a heartbeat every 30 s through the executor, and onDestroy
 * stops both.
 */
package com.eldaro.joyshow.view.setting.camera;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eldaro.joyshow.AppState;
import com.eldaro.joyshow.R;
import com.eldaro.joyshow.api.http.HttpUtil;
import com.eldaro.joyshow.api.http.NetworkUtil;
import com.eldaro.joyshow.bean.play.Live;
import com.eldaro.joyshow.bean.setting.ChannelData;
import com.eldaro.joyshow.util.DialogUtil;
import com.eldaro.joyshow.util.LogHelper;
import com.eldaro.joyshow.util.ToastUtil;
import com.eldaro.joyshow.view.CommunicateWithDevice;
import com.eldaro.joyshow.view.listener.ConfirmListener;
import com.google.gson.Gson;
import com.joyshow.library.app.LogUtil;
import com.ralviria.media.widget.ui.VideoMediaPlayerView;
import com.ralviria.media.widget.util.ScreenUtils;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingCameraCropActivity extends SettingBaseActivity implements SeekBar.OnSeekBarChangeListener {
    @InjectView(R.id.tv_actionbar_desc)
    TextView tv_actionbar_desc;
    @InjectView(R.id.iv_back)
    ImageView iv_back;
    @InjectView(R.id.tv_crop_start_x)
    TextView tv_crop_start_x;
    @InjectView(R.id.sb_crop_start_x)
    SeekBar sb_crop_start_x;
    @InjectView(R.id.tv_crop_start_y)
    TextView tv_crop_start_y;
    @InjectView(R.id.sb_crop_start_y)
    SeekBar sb_crop_start_y;
    @InjectView(R.id.tv_crop_width)
    TextView tv_crop_width;
    @InjectView(R.id.sb_crop_width)
    SeekBar sb_crop_width;
    @InjectView(R.id.tv_crop_height)
    TextView tv_crop_height;
    @InjectView(R.id.sb_crop_height)
    SeekBar sb_crop_height;
    @InjectView(R.id.video_player_view)
    VideoMediaPlayerView video_player_view;
    @InjectView(R.id.view_crop_border)
    View view_crop_border;// 裁剪结果示意区域

    @OnClick(R.id.iv_back)
    public void onClickBack() {
        onBackPressed();
    }

    /**
     * False for the probe send from onCreate and true once the save button is pressed;
     * handleResponse picks its success and failure paths from it.
     */
    private boolean saveRequested = false;// 保存按钮被点击标记
    /**
     * Set only by onConfigurationChanged; while it is true, back leaves full screen instead of
     * closing the screen.
     */
    private boolean isLandscape;// 是否为横屏状态标记

    private Handler heartbeatHandler = new Handler();//该handler用于播放视频时定时发送心跳
    /**
     * shutdownNow in onDestroy interrupts any heartbeat still running on this pool.
     */
    public ExecutorService executor = Executors.newCachedThreadPool();//给摄像机发送消息的线程池

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_camera_crop);
        ButterKnife.inject(this);
        initFromIntent(getIntent());
        tv_actionbar_desc.setText("图像裁剪");
        submitButton = (Button) findViewById(R.id.btn_save);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRequested = true;
                submitCrop();
            }
        });
        // The probe send below goes out with saveRequested false and before the bars are filled
        // from AppState, so it carries whatever progress the bars have at this point.
        saveRequested = false;
        if (!submitCrop()) {
            //如果网络不可用或打包数据失败,提示错误,并且退出
            finish();
        }

        // 设置播放控件大小
        int width = ScreenUtils.getRealWidth(getWindow());
        // Sizes the preview to the full screen width with a 16:9 height; for example, a width of
        // 1080 gives 1080*1080/1920 = 607 with integer division. updateCropBorder scales against
        // these same params.
        ViewGroup.LayoutParams params = video_player_view.getLayoutParams();
        params.width = width;
        params.height = width * 1080 / 1920;
        video_player_view.setLayoutParams(params);

        // The listeners are set before the progress values below, so each setProgress that changes
        // a value also updates its label through onProgressChanged.
        sb_crop_start_x.setOnSeekBarChangeListener(this);
        sb_crop_start_y.setOnSeekBarChangeListener(this);
        sb_crop_width.setOnSeekBarChangeListener(this);
        sb_crop_height.setOnSeekBarChangeListener(this);
        // The stored values are strings in full-frame pixels, and parseInt throws if any of them
        // is null or not a number. The width and height bars hold the amount above 1920 and 1080,
        // so a stored width of 3000 becomes progress 1080.
        int cropStartX = Integer.parseInt(AppState.channelData.getiImageCropPosX());
        int cropStartY = Integer.parseInt(AppState.channelData.getiImageCropPosY());
        int cropWidth = Integer.parseInt(AppState.channelData.getiImageCropWidth());
        int cropHeight = Integer.parseInt(AppState.channelData.getiImageCropHeight());
        sb_crop_start_x.setProgress(cropStartX);
        sb_crop_start_y.setProgress(cropStartY);
        sb_crop_width.setProgress(cropWidth - 1920);
        sb_crop_height.setProgress(cropHeight - 1080);

        // This call is needed because the setProgress calls above reach onProgressChanged with
        // fromUser false, and that path skips the border update.
        updateCropBorder();

        requestLiveUrl();
    }

    /**
     * Packs the current seek bar values and sends them to the device. Returns false without
     * sending when the network is down or serialization gives null. submitStateHandler gets 0 before a
     * send and 1 on failure.
     */
    private boolean submitCrop() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.showShortRes(context, R.string.prompt_network_connect_please);
            return false;
        }
        ChannelData data = new ChannelData();
        data.setiImageCropPosX(sb_crop_start_x.getProgress() + "");
        data.setiImageCropPosY(sb_crop_start_y.getProgress() + "");
        // The bars store width and height as offsets, so 1920 and 1080 are added back here; a
        // progress of 0 means a 1920×1080 crop.
        data.setiImageCropWidth((sb_crop_width.getProgress() + 1920) + "");
        data.setiImageCropHeight((sb_crop_height.getProgress() + 1080) + "");
        Gson gson = new Gson();
        String json = gson.toJson(data);
        if (json != null) {
            submitStateHandler.sendEmptyMessage(0);
            sendCommand(json);
        } else {
            submitStateHandler.sendEmptyMessage(1);
            ToastUtil.showShort(this, "打包数据出错");
            return false;
        }
        return true;
    }

    @Override
    protected void handleResponse(String result) {
        // Message 1 goes out first for every reply, whether it is empty or not.
        submitStateHandler.sendEmptyMessage(1);
        LogUtil.d(tag, "data:" + result);
        if (!TextUtils.isEmpty(result)) {
            // A reply that contains the iGot marker for iImageCropWidth counts as success.
            if (result.contains("\"iGot\":\"iImageCropWidth\"")) {
                // After a save, the bar values are copied into AppState in the same pixel form
                // that submitCrop sent, and then the screen closes.
                if (saveRequested) {
                    AppState.channelData.setiImageCropPosX(sb_crop_start_x.getProgress() + "");
                    AppState.channelData.setiImageCropPosY(sb_crop_start_y.getProgress() + "");
                    AppState.channelData.setiImageCropWidth((sb_crop_width.getProgress() + 1920) + "");
                    AppState.channelData.setiImageCropHeight((sb_crop_height.getProgress() + 1080) + "");
                    showToast(getString(R.string.prompt_modify_successful));
                    finish();
                } else {
                    // For the probe reply, the stored crop is reset to the full 3840×2160 frame at
                    // origin 0,0; the bars are not changed here.
                    AppState.channelData.setiImageCropPosX("0");
                    AppState.channelData.setiImageCropPosY("0");
                    AppState.channelData.setiImageCropWidth("3840");
                    AppState.channelData.setiImageCropHeight("2160");
                }
            } else {
                // Without the marker, a failed save keeps the screen open for another try, while a
                // failed probe closes it.
                if (saveRequested) {
                    showToast(getString(R.string.prompt_modify_fail));
                } else {
                    showToast("初始化画面出错");
                    finish();
                }
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The width and height labels add back 1920 and 1080 so that they show pixels; for
        // example, width progress 500 shows 2420.
        switch (seekBar.getId()) {
            case R.id.sb_crop_start_x:
                tv_crop_start_x.setText("起始横坐标:" + progress);
                break;
            case R.id.sb_crop_start_y:
                tv_crop_start_y.setText("起始纵坐标:" + progress);
                break;
            case R.id.sb_crop_width:
                tv_crop_width.setText("图像宽度:" + (progress + 1920));
                break;
            case R.id.sb_crop_height:
                tv_crop_height.setText("图像高度:" + (progress + 1080));
                break;
        }

        // Only user drags redraw the border. The setProgress calls inside updateCropBorder arrive
        // with fromUser false, so they do not re-enter it.
        if (fromUser) {
            updateCropBorder();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Cuts the crop back so that it ends inside the 3840×2160 frame, then scales it onto the
     * preview. Only the width and height are cut; the start values are kept.
     */
    private void updateCropBorder() {
        int cropStartX = sb_crop_start_x.getProgress();
        int cropStartY = sb_crop_start_y.getProgress();
        int cropWidth = sb_crop_width.getProgress();
        int cropHeight = sb_crop_height.getProgress();

        // This is the amount by which start plus width goes past 3840. For example, x 1000 with
        // width progress 1200 gives 1000+1200+1920-3840 = 280, so the progress drops to 920 and
        // the crop is 2840 wide, ending at 3840. Height works the same way against 2160.
        int xOffset = cropStartX + cropWidth + 1920 - 3840;
        if (xOffset > 0) {
            cropWidth -= xOffset;
            sb_crop_width.setProgress(cropWidth);
        }
        int yOffset = cropStartY + cropHeight + 1080 - 2160;
        if (yOffset > 0) {
            cropHeight -= yOffset;
            sb_crop_height.setProgress(cropHeight);
        }

        // Maps frame pixels to the preview linearly: with a 1080-wide preview, x 1000 gives a left
        // margin of 281, and a width of 2840 gives 798.
        ViewGroup.LayoutParams params = video_player_view.getLayoutParams();

        int leftMargin = (int) (cropStartX / 3840f * params.width);
        int topMargin = (int) (cropStartY / 2160f * params.height);
        int viewWidth = (int) ((cropWidth + 1920) / 3840f * params.width);
        int viewHeight = (int) ((cropHeight + 1080) / 2160f * params.height);
        // The cast requires the border to sit inside a FrameLayout; the margins then place it
        // relative to that parent, which holds the video.
        FrameLayout.LayoutParams viewParams = (FrameLayout.LayoutParams) view_crop_border.getLayoutParams();
        viewParams.leftMargin = leftMargin;
        viewParams.topMargin = topMargin;
        viewParams.width = viewWidth;
        viewParams.height = viewHeight;
        view_crop_border.setLayoutParams(viewParams);
    }

    /**
     * Posts the phone number, access token and user GUID stored in prefs, plus deviceId, to the
     * live-URL service; prefs that are missing are sent as empty strings.
     */
    private void requestLiveUrl() {
        String phoneNumber = (String) prefs.get("uid", "");
        String token = (String) prefs.get("ACCESS_TOKEN", "");
        String userGUID = (String) prefs.get("userGUID", "");

        Map<String, String> map = new HashMap<String, String>();
        map.put("phoneNumber", phoneNumber);
        map.put("token", token);
        map.put("deviceGUID", deviceId);
        map.put("userGUID", userGUID);

        HttpUtil.enqueueMap("https://camera.cloudcam.example/APPDevice/getDeviceLiveUrl",
                new HttpUtil.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            JSONObject response = new JSONObject(json);
                            // A result of "1" ends here without playing. A missing field throws
                            // JSONException, which is only printed, so nothing plays in that case
                            // either.
                            if (response.getString("result").equals("1")) {
                                String reason = response.getString("info");
                                return;
                            }
                            JSONObject liveData = response.getJSONObject("data");
                            Live live = AppState.gson.fromJson(liveData.toString(), Live.class);
                            playStream(live.getUrl());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        // Request failures are only printed; the screen stays open without video.
                        e.printStackTrace();
                    }
                }, map);
    }

    private void playStream(String url) {
        // The cast expects prefs to return a Boolean for this key; false, the default, allows
        // playing on any network.
        boolean onlyWifi = (Boolean) prefs.get("playOnlyWifi", false);// 默认非wifi下也可以观看
        if (onlyWifi) {
            // With the Wi-Fi-only setting on and no Wi-Fi, nothing plays, and confirming the
            // prompt closes the screen.
            if (!NetworkUtil.isWifiConnected(this)) {
                // 当前非wifi,提示
                DialogUtil.showPrompt(this, "提示", "您设置了仅在wifi下观看,当前处于非wifi环境", "确定", new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
                return;
            }
        }
        if (video_player_view != null) {
            LogUtil.d(tag, "play url:" + url);
            // The heartbeat starts together with playback. onResume also calls startHeartbeat, and
            // because it clears pending posts first, the two calls never run two loops.
            startHeartbeat();
            video_player_view.setMediaUrl(url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startHeartbeat();
        video_player_view.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        video_player_view.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        video_player_view.release();
        // Clearing both handlers and interrupting the executor stops the heartbeat loop and any
        // queued messages once the activity is gone.
        submitStateHandler.removeCallbacksAndMessages(null);
        heartbeatHandler.removeCallbacksAndMessages(null);
        executor.shutdownNow();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        View actionBarParentView = (View) tv_actionbar_desc.getParent();
        // Orientations other than portrait and landscape leave isLandscape as it was.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            isLandscape = false;
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            isLandscape = true;
        }
        // In landscape the row holding the title is hidden together with the crop border.
        actionBarParentView.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
        view_crop_border.setVisibility(isLandscape ? View.GONE : View.VISIBLE);// 全屏时隐藏裁剪示意
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape, back only leaves full screen and is consumed; in portrait it goes to the
        // default handling.
        if (isLandscape && keyCode == KeyEvent.KEYCODE_BACK) {
            if (video_player_view != null) {
                video_player_view.exitFullScreen();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    static {
        // Runs once when the class loads. A missing library is only logged.
        try {
            System.loadLibrary("jsnet-campus");
        } catch (UnsatisfiedLinkError e) {
            LogHelper.e("load library failed");
        }
    }

    /**
     * Sends a heartbeat at once and then every 30000 ms through the main-thread handler. Removing
     * all heartbeatHandler callbacks first means repeated calls never stack loops.
     */
    private void startHeartbeat() {
        heartbeatHandler.removeCallbacksAndMessages(null);
        heartbeatHandler.post(new Runnable() {
            @Override
            public void run() {
                sendHeartbeat();
                // Reposting the same runnable is what makes it repeat; clearing the handler stops
                // it.
                heartbeatHandler.postDelayed(this, 30000);
            }
        });
    }

    private void sendHeartbeat() {
        // The device call runs on the cached pool so that the main-thread handler never waits on
        // it. Each beat builds its own CommunicateWithDevice, and its result is only logged.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                CommunicateWithDevice communicateWithDevice = new CommunicateWithDevice();
                String userGUID = (String) prefs.get("userGUID", "");
                String token = (String) prefs.get("ACCESS_TOKEN", "");
                int method = 4;
                String content = "{\"player\": 1}";//{"player": 1}
                String ret = communicateWithDevice.setCameraUdp(userGUID, deviceId, token, AppState.subDeviceNetAddr, AppState.subDevicePort, method, content);
                LogUtil.d("scheduleToDevice result", ret + "");
            }
        });
    }
}

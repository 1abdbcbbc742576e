/*
 * Plays a live stream from the camera passed in the intent and adds hold-to-talk audio. onCreate
 * checks the device GUID, builds the views and requests the stream URL over HTTP; a success reply
 * starts playback and a heartbeat on a Timer, and an empty heartbeat reply is routed through the
 * handler to cancelTimers. A long press on the talkback area starts microphone capture once
 * RECORD_AUDIO is granted, and each captured buffer gets a 7-byte header before it is sent to the
 * device. Lifting or cancelling the touch ends the talk, and onResume, onPause and onDestroy
 * resume, pause and release the player and heartbeat.
 */
package com.eldaro.joyshow.view.play;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.OnTouch;

import com.media.audio.record.AudioRecorder;
import com.eldaro.joyshow.AppState;
import com.eldaro.joyshow.R;
import com.eldaro.joyshow.api.http.NetworkUtil;
import com.eldaro.joyshow.bean.cemara.MyCamera;
import com.eldaro.joyshow.bean.play.Live;
import com.eldaro.joyshow.util.DeviceTypeUtil;
import com.eldaro.joyshow.util.DialogUtil;
import com.eldaro.joyshow.util.LogUtil;
import com.eldaro.joyshow.util.PreferenceStore;
import com.eldaro.joyshow.util.TimeUtil;
import com.eldaro.joyshow.util.ToastUtil;
import com.eldaro.joyshow.view.CommunicateWithDevice;
import com.eldaro.joyshow.view.listener.ConfirmListener;
import com.eldaro.joyshow.view.manager.MyBaseActivity;
import com.joyshow.library.http.HttpHelper;
import com.joyshow.library.http.callback.ResultCallback;
import com.joyshow.library.util.Logger;
import com.ralviria.media.widget.ui.VideoMediaPlayerView;
import com.tbruyelle.rxpermissions.RxPermissions;
import rx.functions.Action1;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播
 */
public class PlayLiveActivity extends MyBaseActivity {

    static {
        // The native library is loaded once, when the class is initialised; a failed load is only
        // logged, so the activity still opens.
        try {
            System.loadLibrary("jsnet-campus");
        } catch (UnsatisfiedLinkError e) {
            LogUtil.log("load library failed");
        }
    }

    private VideoMediaPlayerView npLivePlayer;
    private MyCamera camera;
    private PreferenceStore preferences = null;
    private AudioManager audioManager;
    /**
     * Stream volume saved by startRecording so that stopTalkback can put it back.
     */
    private int lastVolume;
    /**
     * Set by startRecording and cleared by stopTalkback.
     */
    private AudioRecorder recorder;
    @InjectView(R.id.tv_talkback_desc)
    TextView mTVTalkback_desc;
    @InjectView(R.id.rl_talkback)
    RelativeLayout mTalkbackRL;
    @InjectView(R.id.rl_talkback_wrapper)
    RelativeLayout rl_talkback_wrapper;

    /**
     * Timer and task are created together by startHeartbeat and cleared together by cancelTimers.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Set by onConfigurationChanged; onKeyDown reads it to decide whether Back closes the
     * activity.
     */
    private boolean landscape;

    /**
     * The heartbeat runs on the Timer thread, so it posts message 1000001 here to have
     * cancelTimers run on the looper this handler took from the thread that constructed the
     * activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000001:
                    cancelTimers();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_play);
        // inject looks up required views in the content view, so the layout must be set first.
        ButterKnife.inject(this);
        camera = (MyCamera) getIntent().getSerializableExtra("camera");
        // Everything below needs deviceGUID, so without it nothing is set up and the activity
        // finishes at once.
        if(TextUtils.isEmpty(camera.deviceGUID)){
            ToastUtil.showLong(PlayLiveActivity.this, "没有获取到设备ID");
            finish();
            return;
        }
        setupViews();
        // preferences must be set before loadLiveUrl, which reads the stored credentials from it.
        preferences = PreferenceStore.getInstance(this);
        loadLiveUrl();
    }

    private void setupViews() {
        mTVTalkback_desc.setVisibility(View.INVISIBLE);
        rl_talkback_wrapper.setVisibility(View.GONE);
        // The talkback label and button stay hidden unless getDeviceType returns 4 for this GUID.
        if (DeviceTypeUtil.getDeviceType(camera.deviceGUID) == 4) {
            mTVTalkback_desc.setVisibility(View.VISIBLE);
            rl_talkback_wrapper.setVisibility(View.VISIBLE);
        }
        npLivePlayer = (VideoMediaPlayerView) findViewById(R.id.video_player_view);
    }


    /**
     * Posts the stored credentials with the device GUID. A "result" of "1" shows its "info" without
     * playing. Otherwise "data" is parsed into a Live and its URL is played.
     */
    private void loadLiveUrl() {
        String userPhone = (String) preferences.getPreference("uid", "");
        String accessToken = (String) preferences.getPreference("ACCESS_TOKEN", "");
        String user_guid = (String) preferences.getPreference("userGUID", "");
        Map<String, String> params = new HashMap<String, String>();
        params.put("phoneNumber", userPhone);
        params.put("token", accessToken);
        params.put("deviceGUID", camera.deviceGUID);
        params.put("userGUID", user_guid);
        ResultCallback requestCallBack = new ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                ToastUtil.showShortRes(PlayLiveActivity.this, R.string.net_fail);
            }

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsObj = new JSONObject(result);
                    String resultCode = jsObj.getString("result");
                    if (resultCode.equals("1")) {
                        String info = jsObj.getString("info");
                        ToastUtil.showShort(PlayLiveActivity.this, info);
                        return;
                    }
                    // Any result other than "1" is treated as success; a missing result, info or
                    // data key throws JSONException and shows the network-failure toast.
                    JSONObject data = jsObj.getJSONObject("data");
                    Live live = AppState.gson.fromJson(data.toString(), Live.class);

                    // startHeartbeat cancels any timer onResume already started, so the reply
                    // restarts the heartbeat rather than adding a second one.
                    if (null != npLivePlayer) {
                        npLivePlayer.resume();
                        startHeartbeat();
                    }
                    playLive(live.getUrl());
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShortRes(PlayLiveActivity.this, R.string.net_fail);
                }
            }
        };
        // Playback starts only from onResponse, after the reply arrives.
        HttpHelper.post(this, "https://api.example/APPDevice/getDeviceLiveUrl", params, requestCallBack);
    }

    @Override
    protected void onResume() {
        // On the first start this runs before the URL reply arrives, so the heartbeat begins
        // before playback and is restarted by the reply.
        if (null != npLivePlayer) {
            npLivePlayer.resume();
            startHeartbeat();
        }
        super.onResume();
    }


    @Override
    protected void onPause() {
        // Only the player is paused; the heartbeat timer keeps running while the activity is in
        // the background.
        if (npLivePlayer != null)
            npLivePlayer.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        if (null != npLivePlayer) {
            npLivePlayer.release();
            npLivePlayer = null;
        }
        // Ending talkback here restores the saved volume and tells the device to stop audio if the
        // screen closes during a press.
        stopTalkback();

        cancelTimers();
        super.onDestroy();
    }

    private void playLive(final String url) {
        boolean playOnlyWifi = (boolean) preferences.getPreference("playOnlyWifi", false);
        // With the Wi-Fi-only preference on and no Wi-Fi connection, nothing is played, and
        // confirming the prompt closes the activity.
        if (playOnlyWifi && !NetworkUtil.isWifiConnected(this)) {
            DialogUtil.showPrompt(this, "提示", "您设置了仅在wifi下观看,当前处于非wifi环境",
                    "确定", new ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            finish();
                        }
                    });
        } else if (npLivePlayer != null) {
            Logger.log(tag, "play url:" + url);
            npLivePlayer.setMediaUrl(url);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientations other than portrait and landscape leave the flag unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            landscape = false;
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape, Back is handed to the player's exitFullScreen() and consumed, so the
        // activity stays open.
        if (landscape && keyCode == KeyEvent.KEYCODE_BACK) { // back键.
            if (npLivePlayer != null) {
                npLivePlayer.exitFullScreen();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every 30 s, starting at once, sendHeartbeat runs on the Timer's own thread. A null or empty
     * reply cancels the heartbeat through the handler.
     */
    private void startHeartbeat() {
        // Cancelling first stops the calls from onResume and from the URL reply from stacking
        // timers.
        cancelTimers();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                String reply = sendHeartbeat();
                boolean empty = reply == null || reply.isEmpty();
                if (empty) {
                    handler.sendEmptyMessage(1000001);
                }
            }
        };
        // A delay of 0 and a period of 30,000 ms send the first heartbeat at once and then one
        // every 30 seconds until cancelTimers.
        timer.schedule(timerTask, 0, 30 * 1000);
    }

    private String sendHeartbeat() {

        CommunicateWithDevice device = new CommunicateWithDevice();
        String userGUID = (String) preferences.getPreference("userGUID", "");
        String accessToken = (String) preferences.getPreference("ACCESS_TOKEN", "");
        // Sends one UDP request to the sub-device address and port held in AppState; the reply
        // string is the only sign of success.
        String reply = device.setCameraUdp(
                userGUID,
                camera.deviceGUID,
                accessToken,
                AppState.subDeviceNetAddr,
                AppState.subDevicePort,
                4,
                "{\"player\": 1}");

        if (reply == null || reply.isEmpty()) {
            handler.sendEmptyMessage(1000001);
        }

        return reply;
    }

    /**
     * The null checks let this run any number of times, from the handler, from startHeartbeat or
     * from onDestroy, and it leaves both fields null.
     */
    public void cancelTimers() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @OnClick(R.id.rl_checkvideo)
    public void onClickCheckvideo() {

        // Cloud recording has expired when the current time in seconds is past cvr_end_time plus
        // cvr_day days. For example, an end time of 1000000 with 7 days gives a limit of 1604800.
        // An empty end time skips the check and opens playback, and a non-numeric one makes
        // Long.parseLong throw NumberFormatException.
        if(!TextUtils.isEmpty(camera.getCvr_end_time())
                && ((System.currentTimeMillis()/1000) > (Long.parseLong(camera.getCvr_end_time()) + camera.getCvr_day()*24*60*60))
        ){
            // The end time is in seconds, so it is multiplied by 1000 for formatDate.
            String time_str= TimeUtil.formatDate(Long.parseLong(camera.getCvr_end_time())*1000);
            ToastUtil.showShort(this,time_str+" 云录制已到期，请先购买服务");
        }else{
            // startActivity is used, so no result comes back despite the requestCode extra of
            // 1000.
            Intent intent = new Intent(this, PlayVideoActivity.class);
            intent.putExtra("camera", camera);
            intent.putExtra("requestCode", 1000);
            startActivity(intent);
        }
    }

    @OnLongClick(R.id.rl_talkback)
    public boolean onLongClickTalkback() {
        // Returning true consumes the long press.
        requestTalkbackPermission();
        return true;
    }

    @OnTouch(R.id.rl_talkback)
    public boolean onTouchTalkback(MotionEvent event) {

        // ACTION_DOWN starts nothing, because recording waits for the long press; lifting the
        // finger or a cancelled gesture ends the talk.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                break;

            case MotionEvent.ACTION_UP:
                stopTalkback();
                break;

            case MotionEvent.ACTION_CANCEL:
                stopTalkback();
                break;
        }

        return super.onTouchEvent(event);
    }

    @OnClick(R.id.rl_screenshot)
    public void onClickScreenshot() {
        ToastUtil.showShort(this, "期待新版本");
    }


    public void requestTalkbackPermission() {
        RxPermissions rxPermissions = RxPermissions.getInstance(getApplicationContext());
        // When the permission is missing, this only requests it and shows a toast with the
        // outcome; recording starts on a later long press made with the permission already
        // granted.
        if (!rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO)) {
            RxPermissions.getInstance(getApplicationContext())
                    .request(new String[]{Manifest.permission.RECORD_AUDIO})
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean granted) {
                            if (granted) {
                                ToastUtil.showShort(getApplicationContext(), "录音允许授权");
                            } else {
                                ToastUtil.showShort(getApplicationContext(), "录音不允许授权");
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
        } else {
            startRecording();
        }
    }

    private void startRecording() {

        if (null == audioManager) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }

        if (null != audioManager) {
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            lastVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // The music stream is turned down to 5% of its maximum, truncated, while talking: a
            // maximum of 15 gives 0.75 and so 0, and a maximum of 25 gives 1.
            int wantedVolume = (int) (maxVolume * 0.05f);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, wantedVolume, 0);
            Logger.log(tag, "maxVolume=" + maxVolume + ",mLastVolume=" + lastVolume + ",wantedVolume=" + wantedVolume);
        }
        mTVTalkback_desc.setText("对讲中...");
        recorder = AudioRecorder.getInstance();
        // Each buffer from the recorder is framed and sent straight from the callback; onError
        // moves to the main looper before showing the toast.
        recorder.start(new AudioRecorder.AudioDataCallback() {
            @Override
            public void onAudioData(byte[] audioData, int size) {
                sendAudioFrame(audioData, size);
            }

            @Override
            public void onError(final Exception e) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.log(tag, "AudioDataCallback onError: " + e);
                        ToastUtil.showShort(getApplicationContext(), "功能出错，请稍候再试。");
                    }
                });

            }
        });
    }

    /**
     * 停止对讲
     */
    private void stopTalkback() {
        // audioManager exists only after startRecording has run, so this puts back the volume
        // saved at that point.
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, lastVolume, 0);
        }

        mTVTalkback_desc.setText("按下说话");
        if (null != recorder) {
            recorder.stop();
        }
        // The device is told to stop audio even when no recorder was running.
        CommunicateWithDevice.getInstance().stopAudio();
        recorder = null;
    }

    private void sendAudioFrame(byte[] audioData, int size) {
        CommunicateWithDevice device = CommunicateWithDevice.getInstance();
        String userGUID = (String) preferences.getPreference("userGUID", "");
        String accessToken = (String) preferences.getPreference("ACCESS_TOKEN", "");
        // The buffer holds the 7-byte header followed by the payload: for a size of 393 it is 400
        // bytes, with the header at indexes 0 to 6 and the data from index 7.
        byte[] b = new byte[size + 7];
        writeFrameHeader(b, size);
        System.arraycopy(audioData, 0, b, 7, size);
        device.sendAudio(b,
                userGUID,
                camera.deviceGUID,
                accessToken,
                AppState.subDeviceNetAddr,
                AppState.subDevicePort,
                4);
    }

    /**
     * 给音频数据添加ADTS头
     */
    private void writeFrameHeader(byte[] byteData, int packetLen) {
        byteData[0] = (byte) 0xFF;
        byteData[1] = (byte) 0xF1;
        byteData[2] = (byte) 0x60;
        // Bytes 3 to 5 carry the full frame length, which is the payload plus the 7 header bytes.
        // For a packetLen of 393 the length is 400: 400 >> 11 is 0, so byte 3 is 64; 400 >> 3 is
        // 50 for byte 4; 400 & 7 is 0, so byte 5 is 31. Byte 4 holds bits 3 to 10 of the length,
        // and byte 5 carries bits 0 to 2 in its top three bits.
        byte t = (byte) (((packetLen + 7) >> 11) + 64);
        byteData[3] = t;
        t = (byte) (((packetLen + 7) >> 3) & 0xFF);
        byteData[4] = t;
        t = (byte) ((((packetLen + 7) & 7) << 5) + 31);
        byteData[5] = t;
        byteData[6] = (byte) 0xFC;
    }
}

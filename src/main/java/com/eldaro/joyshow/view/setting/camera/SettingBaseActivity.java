/*
 * Base for camera setting screens that send one command to a device and react to its reply. A
 * subclass reads deviceId from its intent with initFromIntent, posts message 0 to
 * submitStateHandler, and then calls sendCommand. sendCommand runs the request on the shared
 * executor, shows a loading dialog through handler, and passes any non-empty reply to
 * handleResponse. Message 1 closes dialogs and re-enables submitButton, and it is sent on both
 * early exits from the request.
 */
package com.eldaro.joyshow.view.setting.camera;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Button;

import com.eldaro.joyshow.AppState;
import com.eldaro.joyshow.R;
import com.eldaro.joyshow.bean.setting.ChannelData;
import com.eldaro.joyshow.util.DialogUtil;
import com.eldaro.joyshow.util.ToastUtil;
import com.eldaro.joyshow.view.CommunicateWithDevice;
import com.eldaro.joyshow.view.manager.MyBaseActivity;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 设置摄像头属性基类
 */
public abstract class SettingBaseActivity extends MyBaseActivity {
    protected String pendingCommand = null;
    protected String deviceId = null;//设备id
    protected Button submitButton;//提交按钮
    protected Lock lock = new ReentrantLock();
    /**0：关闭对话框并禁用提交按钮；1：关闭对话框并恢复提交按钮*/
    protected Handler submitStateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            // Both cases close every open dialog first. submitButton may be null, hence the
            // checks. Other message codes are ignored.
            switch (msg.what) {
                case 0: {
                    DialogUtil.dismissAll();
                    if (submitButton != null) {
                        submitButton.setEnabled(false);
                    }

                    break;
                }
                case 1: {
                    DialogUtil.dismissAll();

                    if (submitButton != null) {
                        submitButton.setEnabled(true);
                    }

                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing its dialogs here keeps none attached to a destroyed activity.
        DialogUtil.dismissAll(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected abstract void handleResponse(String str);

    /**
     * Must run before sendCommand, which gives up when deviceId is null or empty.
     */
    protected void initFromIntent(Intent intent) {
        deviceId = intent.getStringExtra("deviceId");
        pendingCommand = "";
    }

    protected void sendCommand(final String command) {
        AppState.executorService.execute(new Runnable() {

            @Override
            public void run() {
                // The loading dialog is posted to the UI thread because this runnable runs on an
                // executor thread.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        DialogUtil.showLoadingRes(context, R.string.prompt_pd_being_processed);
                    }
                });
                // Without a device id nothing is sent; message 1 closes the loading dialog and
                // re-enables submit.
                if (TextUtils.isEmpty(deviceId)) {
                    submitStateHandler.sendEmptyMessage(1);
                    return;
                }
                CommunicateWithDevice communicateWithDevice = new CommunicateWithDevice();
                String userGUID = (String) prefs.get("userGUID", "");
                String ACCESS_TOKEN = (String) prefs.get("ACCESS_TOKEN", "");
                String result = communicateWithDevice.setCameraUdp(userGUID, deviceId, ACCESS_TOKEN, AppState.subDeviceNetAddr, AppState.subDevicePort, 4, command);
                // A null or empty reply counts as failure: a toast is queued, submit is restored,
                // and handleResponse is not called.
                if (result == null || result.isEmpty()) {
                    showToast("获取数据信息失败");
                    submitStateHandler.sendEmptyMessage(1);
                    return;
                }

                // 读取配置的指令会刷新缓存的设备配置
                if (command.contains("iGetDeviceConfig")) {
                    // The reply text itself is parsed as ChannelData and replaces the shared cache
                    // that SettingCameraACMActivity reads.
                    AppState.channelData = AppState.gson.fromJson(result, ChannelData.class);
                }
                // handleResponse is called on this executor thread, not on the UI thread.
                handleResponse(result);

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Closes the loading dialog once handleResponse has returned.
                        DialogUtil.dismissAll();
                    }
                });

            }
        });
    }

    /**
     * Safe to call from any thread because it posts to submitStateHandler. Null or empty text shows
     * nothing.
     */
    protected void showToast(final String text) {
        submitStateHandler.post(new Runnable() {

            @Override
            public void run() {
                if (!TextUtils.isEmpty(text)) {
                    ToastUtil.showShort(SettingBaseActivity.this, text);
                }
            }
        });
    }

}

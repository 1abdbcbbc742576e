/*
 * Reads a device's open-time configuration, lets the user switch between manual and automatic
 * control and edit the list of time periods, then sends the whole configuration back to the
 * device. loadTimerSettings parses the reply into cameraResponse and timerList and stores a JSON
 * snapshot in originalSettings. Both back paths compare the current serialization with that
 * snapshot to decide whether to ask before leaving. Adding and editing go through
 * AddTimerActivity, and onActivityResult changes timerList in place. Because cameraResponse holds
 * that same list, a save serializes the edited periods, wrapped under an OpenTmSet key and sent on
 * a background executor.
 */
package com.eldaro.joyshow.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldaro.joyshow.AppState;
import com.eldaro.joyshow.R;
import com.eldaro.joyshow.adapter.CameraTimerAdapter;
import com.eldaro.joyshow.api.http.NetworkUtil;
import com.eldaro.joyshow.bean.CameraOpenParam;
import com.eldaro.joyshow.bean.CameraResponse;
import com.eldaro.joyshow.device.AsyncDeviceCommand;
import com.eldaro.joyshow.util.DialogUtil;
import com.eldaro.joyshow.util.LogUtil;
import com.eldaro.joyshow.util.PreferenceStore;
import com.eldaro.joyshow.util.ToastUtil;
import com.eldaro.joyshow.view.setting.camera.CameraComparators;
import com.eldaro.joyshow.view.setting.camera.SettingBaseActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置界面--->定时设置界面
 */
public class TimerSetActivity extends SettingBaseActivity implements View.OnClickListener {
    private List<CameraOpenParam> timerList; // 时间段信息集合
    private CameraTimerAdapter timerAdapter; // 定时设置的适配器
    private ListView timerListView; // 定时lv
    private AlertDialog confirmDialog;
    private ImageView addTimerButton; // 添加时间段的按钮
    private ImageView autoManualSwitch;
    /**
     * Mode string from AppState.channelData; only initViews reads it. After the load, mode state
     * comes from cameraResponse instead.
     */
    private String deviceControl; // 手动或自动模式
    /**
     * JSON of cameraResponse taken right after a successful load. It stays empty if the load never
     * succeeds, and an empty snapshot makes both back paths leave without the confirm dialog.
     */
    private String originalSettings = ""; // 原始设置
    private boolean autoMode = false; // 自动模式, 默认false,手动模式
    /**
     * Recomputed from the snapshot comparison on each exit path, so its value when the screen
     * finishes comes from that comparison.
     */
    private boolean settingChanged = false;
    /**
     * Set only by the 25-second timeout in loadTimerSettings; onResume clears it again.
     */
    private boolean loadTimedOut = false; // 请求超时后忽略迟到的回调
    /**
     * Set only by onResult; once true, the timeout does nothing.
     */
    private boolean responseReceived = false;
    /**
     * Parsed device configuration, null until a load succeeds and null again after a parse
     * failure. Add, toggle and save each check for null before touching it.
     */
    private CameraResponse cameraResponse;
    /**
     * Handler on the main thread: what 2 shows manual state, 4 shows automatic state and 4097
     * reports a failed load. Each of these cases closes the loading dialogs.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 手动模式
                case 2:
                    timerListView.setVisibility(View.GONE);
                    addTimerButton.setVisibility(View.GONE);
                    autoManualSwitch.setBackgroundResource(R.drawable.icon_toggle_close);
                    DialogUtil.dismissAll();
                    break;
                // Automatic mode: list and add button visible, toggle drawn open.
                case 4:
                    timerListView.setVisibility(View.VISIBLE);
                    addTimerButton.setVisibility(View.VISIBLE);
                    autoManualSwitch.setBackgroundResource(R.drawable.icon_toggle_open);
                    DialogUtil.dismissAll();
                    break;
                // Sent by loadTimerSettings when parsing throws or when the device call reports an
                // error.
                case 4097:
                    DialogUtil.dismissAll();
                    ToastUtil.showShort(context, "获取数据失败");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_set);

        // deviceId must be non-empty after initFromIntent; otherwise the screen toasts and
        // finishes before any view setup or network call.
        initFromIntent(getIntent());
        if (TextUtils.isEmpty(deviceId)) {
            ToastUtil.showShort(context, "没有获取到设备ID");
            finish();
            return;
        }

        // Views must exist before the load starts, because its callbacks set the adapter and the
        // toggle.
        initViews();
        loadTimerSettings();
    }

    private void initViews() {
        submitButton = (Button) findViewById(R.id.btn_save);
        submitButton.setOnClickListener(this);

        deviceControl = AppState.channelData == null ? null : AppState.channelData.getiDeviceControl();
        // No mode (or no channel data) counts as "2", manual. The value must be numeric or parseInt
        // throws; a value outside the cases leaves the views as the layout sets them, with
        // autoMode false.
        if (deviceControl == null) deviceControl = "2";
        addTimerButton = (ImageView) findViewById(R.id.img_add_timer);
        addTimerButton.setOnClickListener(this);
        timerListView = (ListView) findViewById(R.id.timer_listview);
        autoManualSwitch = (ImageView) findViewById(R.id.auto_manual_switch);
        // Shows the mode from channel data until the load finishes; updateSwitchState later
        // applies the same mapping to the loaded response. For example, "5" shows the list and add
        // button and sets autoMode true.
        switch (Integer.parseInt(deviceControl)) {
            case 1: // 手动模式
            case 2:
                autoManualSwitch.setBackgroundResource(R.drawable.icon_toggle_close);
                addTimerButton.setVisibility(View.GONE);
                timerListView.setVisibility(View.GONE);
                autoMode = false;
                break;
            case 4: // 自动模式
            case 5:
            case 6:
                autoManualSwitch.setBackgroundResource(R.drawable.icon_toggle_open);
                timerListView.setVisibility(View.VISIBLE);
                addTimerButton.setVisibility(View.VISIBLE);
                autoMode = true;
                break;
        }
        timerListView.setOnItemClickListener(new ItemClickListener());
        autoManualSwitch.setOnClickListener(this);

        ImageView iv_back = (ImageView) findViewById(R.id.img_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same exit rule as the hardware back key: a snapshot mismatch asks for
                // confirmation, but only when a snapshot exists.
                settingChanged = !originalSettings.equals(new Gson().toJson(cameraResponse));
                if (settingChanged && !TextUtils.isEmpty(originalSettings)) {
                    showExitConfirmDialog();
                } else {
                    finishWithResult();
                }
            }
        });
    }

    /**
     * Applies the loaded deviceControl to the toggle, list and add button. A null response or any
     * unlisted value counts as manual; for example, 6 gives automatic and 3 gives manual.
     */
    private void updateSwitchState() {
        int deviceControl = cameraResponse != null ? cameraResponse.getDeviceControl() : 2;
        switch (deviceControl) {
            case 1:
            case 2:
                autoManualSwitch.setBackgroundResource(R.drawable.icon_toggle_close);
                addTimerButton.setVisibility(View.GONE);
                timerListView.setVisibility(View.GONE);
                autoMode = false;
                break;
            case 4:
            case 5:
            case 6:
                autoManualSwitch.setBackgroundResource(R.drawable.icon_toggle_open);
                timerListView.setVisibility(View.VISIBLE);
                addTimerButton.setVisibility(View.VISIBLE);
                autoMode = true;
                break;
            default:
                autoManualSwitch.setBackgroundResource(R.drawable.icon_toggle_close);
                addTimerButton.setVisibility(View.GONE);
                timerListView.setVisibility(View.GONE);
                autoMode = false;
                break;
        }
    }

    /**
     * Result code 102 carries settingChanged, telling the caller whether the current configuration
     * differs from the loaded snapshot.
     */
    private void finishWithResult() {
        settingChanged = !originalSettings.equals(new Gson().toJson(cameraResponse));
        Intent result = new Intent();
        result.putExtra("settingChanged", settingChanged);
        setResult(102, result);
        finish();
    }

    private void showExitConfirmDialog() {
        // A new dialog is built on each call and kept in confirmDialog so both buttons can dismiss
        // it. Confirm leaves through finishWithResult; cancel keeps the screen open.
        confirmDialog = new AlertDialog.Builder(context).create();
        View confirmView = View.inflate(context, R.layout.dialog_confirm, null);
        Button btn_cancel = (Button) confirmView.findViewById(R.id.btn_cancle);
        Button btn_confirm = (Button) confirmView.findViewById(R.id.btn_positive);
        TextView text_msg = (TextView) confirmView.findViewById(R.id.text_msg);
        TextView text_title = (TextView) confirmView.findViewById(R.id.text_title);
        text_title.setText("确认退出");
        text_msg.setText("当前设置并未保存到设备中，是否退出？");
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                finishWithResult();
            }
        });
        confirmDialog.setView(confirmView);
        confirmDialog.show();
    }

    @Override
    protected void sendCommand(final String command) {
        // The device call runs on the shared executor. Showing and dismissing the loading dialog
        // are posted to uiHandler because they touch views.
        AppState.executorService.execute(new Runnable() {
            @Override
            public void run() {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.showLoadingRes(context, R.string.prompt_pd_being_processed);
                    }
                });
                // Message 1 to submitStateHandler is sent on each failure path here and in
                // handleResponse, pairing with the message 0 sent by sendTimerSettings.
                if (TextUtils.isEmpty(deviceId)) {
                    submitStateHandler.sendEmptyMessage(1);
                } else {
                    CommunicateWithDevice communicateWithDevice = new CommunicateWithDevice();
                    String guid = (String) prefs.getPreference("userGUID", "");
                    String token = (String) prefs.getPreference("ACCESS_TOKEN", "");
                    // The reply comes back as a string; a null or empty reply counts as a failed
                    // save.
                    String response = communicateWithDevice.setCameraUdp(guid, deviceId, token,
                            AppState.subDeviceNetAddr, AppState.subDevicePort,
                            4, command);
                    if (response != null && !response.isEmpty()) {
                        handleResponse(response);
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.dismissAll();
                            }
                        });
                    } else {
                        showToast("保存数据失败");
                        submitStateHandler.sendEmptyMessage(1);
                    }
                }
            }
        });
    }

    // 自定义定时lv的条目点击事件
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Edit request 104 passes the tapped entry, its index and the whole list. The index
            // has to come back in the result so onActivityResult can replace or remove the right
            // entry.
            Intent intent = new Intent(TimerSetActivity.this, AddTimerActivity.class);
            CameraOpenParam timerInfo = timerList.get(position);
            intent.putExtra("flag", 1);
            intent.putExtra("position", position);
            intent.putExtra("timerInfo", timerInfo);
            // The cast needs timerList to be an ArrayList. It comes from Gson parsing, which
            // builds an ArrayList for a List field.
            intent.putExtra("timerList", (ArrayList<? extends Parcelable>) timerList);
            startActivityForResult(intent, 104); // 编辑返回后刷新列表
        }
    }

    @SuppressWarnings("unchecked")
    private void loadTimerSettings() {
        // When offline, the method returns before the loading dialog and leaves cameraResponse
        // null, so add, toggle and save refuse to act.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showShortRes(context, R.string.prompt_network_connect_please);
            return;
        }
        DialogUtil.showLoadingRes(this, R.string.prompt_pd_being_processed);
        String guid = (String) PreferenceStore.getInstance(this).getPreference("userGUID", "");
        // The request body asks the device for its open-time configuration. onResult wraps all
        // view work in runOnUiThread, so it does not depend on the thread it is called on.
        new AsyncDeviceCommand() {
            @Override
            protected void onResult(String result) {
                if (loadTimedOut) return;
                responseReceived = true;
                try {
                    Gson gson = new Gson();
                    cameraResponse = gson.fromJson(result, CameraResponse.class);
                    // From here on, timerList and cameraResponse share one list. A reply without a
                    // period list leaves timerList null; Collections.sort then throws, and the
                    // catch handles it.
                    timerList = cameraResponse.getCameraOpenParamList();
                    /* 根据开始时间进行排序 */
                    Collections.sort(timerList, new CameraComparators.StartTimeComparator());
                    // The snapshot is taken after sorting, so periods that only arrive out of
                    // start-time order do not count as a change.
                    originalSettings = gson.toJson(cameraResponse);
                    cameraResponse.setCameraOpenParamList(timerList);
                    timerAdapter = new CameraTimerAdapter(TimerSetActivity.this);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timerAdapter.setOpenParams(timerList);
                            timerListView.setAdapter(timerAdapter);
                            timerAdapter.notifyDataSetChanged();
                            updateSwitchState();
                            DialogUtil.dismissAll();
                        }
                    });
                } catch (Exception e) {
                    // Any parse or sort error clears cameraResponse, which blocks add, toggle and
                    // save, and reports the failure through message 4097.
                    e.printStackTrace();
                    cameraResponse = null;
                    uiHandler.obtainMessage(4097).sendToTarget();
                }
            }

            @Override
            protected void onError(String error) {
                uiHandler.obtainMessage(4097).sendToTarget();
            }
        }.communicate(guid, accessToken, deviceId, "{\"iGetOpenTmConfig\":1}");
        // Posted on submitStateHandler to run after 25000 ms, that is 25 s. If no result has
        // arrived, it marks the load timed out so a later onResult is ignored, and it toasts only
        // while the screen is still open.
        submitStateHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!responseReceived) {
                    loadTimedOut = true;
                    DialogUtil.dismissAll();
                    if (!isFinishing()) {
                        ToastUtil.showShort(context, "请求超时，请检查网络");
                    }
                }
            }
        }, 25000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, long before the 25 s timeout can fire. A return
        // from AddTimerActivity clears the flag again.
        loadTimedOut = false;
    }

    private void sendTimerSettings() {
        // Message 0 opens the submit state; each later failure or reply sends message 1.
        submitStateHandler.sendEmptyMessage(0);
        String jsonStr;
        // Both branches build the same OpenTmSet wrapper and differ only in the control value: 4
        // for automatic, 2 for manual. A screen loaded with 5 or 6 is therefore saved as 4.
        if (autoMode) {
            cameraResponse.setDeviceControl(4);
            Map<String, CameraResponse> timeMap = new HashMap<String, CameraResponse>();
            timeMap.put("OpenTmSet", cameraResponse);
            jsonStr = new Gson().toJson(timeMap);
        } else {
            cameraResponse.setDeviceControl(2);
            Map<String, CameraResponse> timeMap = new HashMap<String, CameraResponse>();
            timeMap.put("OpenTmSet", cameraResponse);
            jsonStr = new Gson().toJson(timeMap);
        }

        LogUtil.log("拼装的通道数据 ---> " + jsonStr);
        if (jsonStr != null) {
            sendCommand(jsonStr);
        } else {
            submitStateHandler.sendEmptyMessage(1);
            ToastUtil.showShort(this, "打包数据出错");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_add_timer: // 添加时间段
                if (cameraResponse == null) {
                    ToastUtil.showShort(context, "获取数据失败，请重新进入该页面后再试");
                    return;
                }
                // Adding stops once the list holds 25 periods. Each return through request 103
                // adds at most one period.
                if (timerList.size() == 25) {
                    ToastUtil.showShort(context, "最多仅支持添加25个时间段");
                    return;
                }
                Intent intent = new Intent(this, AddTimerActivity.class);
                // 操作标志,添加操作
                intent.putExtra("flag", 0); // 0代表添加时间段
                // Add request 103 passes the current list but no index.
                intent.putExtra("timerList", (ArrayList<? extends Parcelable>) timerList);
                startActivityForResult(intent, 103);
                break;
            case R.id.auto_manual_switch: {
                if (cameraResponse == null) {
                    ToastUtil.showShort(context, "获取数据失败，请重新进入该页面后再试");
                    return;
                }
                // The new mode is written into cameraResponse at once, so the exit comparison sees
                // it. Toggling twice restores the loaded state only if it was 2 or 4; a loaded 5
                // comes back as 4.
                settingChanged = true;
                if (autoMode) {
                    cameraResponse.setDeviceControl(2);
                    autoManualSwitch.setBackgroundResource(R.drawable.icon_toggle_close);
                    addTimerButton.setVisibility(View.GONE);
                    timerListView.setVisibility(View.GONE);
                    autoMode = false;
                } else {
                    cameraResponse.setDeviceControl(4);
                    autoManualSwitch.setBackgroundResource(R.drawable.icon_toggle_open);
                    timerListView.setVisibility(View.VISIBLE);
                    addTimerButton.setVisibility(View.VISIBLE);
                    autoMode = true;
                }
                break;
            }
            case R.id.btn_save:
                // Checks run in order: network first, then loaded data, and only then the send.
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    ToastUtil.showShortRes(context, R.string.prompt_network_connect_please);
                } else if (cameraResponse == null) {
                    ToastUtil.showShort(context, "获取数据失败，请重新进入该页面后再试");
                } else {
                    sendTimerSettings();
                }
                break;
        }
    }

    // 根据返回json中iGot的值判断是否设置成功
    @Override
    protected void handleResponse(String response) {
        // submitStateHandler gets message 1 whether or not the save succeeded.
        submitStateHandler.sendEmptyMessage(1);
        if (!TextUtils.isEmpty(response)) {
            // Success is judged by substring: the reply must contain iGot set to OpenTmSet or
            // iDeviceControl, written with no space after the colon.
            if (response.contains("\"iGot\":\"OpenTmSet\"") || response.contains("\"iGot\":\"iDeviceControl\"")) {
                LogUtil.log("返回数据 ---> " + response);
                showToast(getString(R.string.prompt_modify_successful));
                // A successful save closes the screen with result 102.
                finishWithResult();
            } else {
                showToast(getString(R.string.prompt_modify_fail));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key follows the same rule as the back icon and always consumes the event.
            settingChanged = !originalSettings.equals(new Gson().toJson(cameraResponse));
            if (settingChanged && !TextUtils.isEmpty(originalSettings)) {
                showExitConfirmDialog();
            } else {
                finishWithResult();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on the result code AddTimerActivity returns: 103 for add, 104 for edit or
        // delete. data and its operation extra must be non-null here, or the call throws.
        switch (resultCode) {
            case 103:
                String operation = data.getStringExtra("operation");
                if (operation.equals("ADD")) { // 添加时间段后，刷新列表
                    CameraOpenParam newParam = data.getParcelableExtra("openParam");
                    // The new period goes to the end without re-sorting. It also appears in
                    // cameraResponse, since both share the list.
                    timerList.add(newParam);
                    timerAdapter.notifyDataSetChanged();
                }
                break;
            case 104:
                String operationAfterUpdate = data.getStringExtra("operation");
                if (operationAfterUpdate.equals("MODIFY")) {
                    // If the position extra is missing, it defaults to 0, and the first period is
                    // replaced.
                    int position = data.getIntExtra("position", 0);
                    CameraOpenParam openParam = data.getParcelableExtra("openParam");
                    timerList.set(position, openParam);
                    timerAdapter.notifyDataSetChanged();
                }
                if (operationAfterUpdate.equals("DEL")) {
                    int position = data.getIntExtra("position", 0);
                    // position is an int, so this removes by index, not by value.
                    timerList.remove(position);
                    timerAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}

/*
 * Edits a camera's timed-recording schedule: it reads the current config from the device, shows
 * its time periods in a list behind an on/off toggle, and writes the result back as a "RecTmSet"
 * command. onCreate sets a first toggle state from the channel data's iEnableRecord, then
 * loadTimerConfig asks the device for its config and replaces that state with the reply's
 * deviceControl. Periods are added or edited in AddTimerRecordActivity, and onActivityResult
 * applies those results to timerList. Save serializes recordResponse and sends it from a worker
 * thread. Leaving compares a JSON snapshot taken at load time against the current response to
 * decide whether to ask for confirmation.
 */
package com.eldaro.joyshow.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.eldaro.joyshow.bean.CameraRecordResponse;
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

public class TimerRecoredActivity extends SettingBaseActivity implements View.OnClickListener {
    /**
     * Time periods shown by the adapter. This is null until a load reply parses, unless
     * onActivityResult creates it empty first. Add and edit results change this list in place.
     */
    private List<CameraOpenParam> timerList;
    /**
     * Raw iEnableRecord string from the channel data. It is parsed as an int only once, in
     * onCreate, to choose the toggle's first state.
     */
    private String enableRecordMode;

    private AlertDialog confirmDialog;
    /**
     * The toggle click sets this to true, but every exit path recomputes it from the JSON
     * comparison before it is returned, so the returned value reflects only real differences.
     */
    private boolean settingChanged = false;

    /**
     * Gson JSON of recordResponse taken right after a successful load. It stays "" if no load
     * succeeds, and the back handlers read "" as nothing to confirm.
     */
    private String savedSettingsJson = "";
    /**
     * Null until a device reply parses, and reset to null if parsing fails. Save, add and toggle
     * each show a failure toast instead of acting while it is null.
     */
    private CameraRecordResponse recordResponse;
    private CameraTimerAdapter adapter;
    private ListView timerListView;
    private ImageView addTimerButton;

    /**
     * 定时录像开关当前是否打开
     */
    private boolean timerEnabled = false;

    private ImageView autoManualSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_set);
        ((TextView) findViewById(R.id.lbl_timer_title)).setText("定时录像");

        initFromIntent(getIntent());

        // Without a device ID nothing can be loaded or sent, so the screen closes before any view
        // is set up.
        if (TextUtils.isEmpty(deviceId)) {
            ToastUtil.showShort(context, "没有获取到设备ID");
            finish();
            return;
        }


        submitButton = (Button) findViewById(R.id.btn_save);
        submitButton.setOnClickListener(this);

        enableRecordMode = AppState.channelData == null ? null : AppState.channelData.getiEnableRecord();
        // No mode (or no channel data) counts as "1", off.
        if (enableRecordMode == null) enableRecordMode = "1";

        addTimerButton = (ImageView) findViewById(R.id.img_add_timer);
        addTimerButton.setOnClickListener(this);
        timerListView = (ListView) findViewById(R.id.timer_listview);

        autoManualSwitch = (ImageView) findViewById(R.id.auto_manual_switch);

        // parseInt throws on a non-numeric value. A mode of 2, or any value not listed,
        // falls to default and keeps the layout's initial toggle state.
        switch (Integer.parseInt(enableRecordMode)) {
            /**
             * 如果初始值此处是0或者1则需要先将toggle button关闭，然后timerListView和addTimerButton设置为GONE
             */
            case 0:
            case 1:
                autoManualSwitch.setBackgroundResource(R.drawable.icon_toggle_close);
                addTimerButton.setVisibility(View.GONE);
                timerListView.setVisibility(View.GONE);
                timerEnabled = false;
                break;

            /**
             * 如果初始值是3、4或5，那么先打开toggle button，然后正常显示timerListView和addTimerButton
             */
            case 3:
            case 4:
            case 5:
                autoManualSwitch.setBackgroundResource(R.drawable.icon_toggle_open);
                timerListView.setVisibility(View.VISIBLE);
                addTimerButton.setVisibility(View.VISIBLE);
                timerEnabled = true;
                break;

            /**
             * 不识别其他类型
             */
            default:
                break;
        }

        timerListView.setOnItemClickListener(new TimerItemClickListener());
        autoManualSwitch.setOnClickListener(this);

        ImageView backIcon = (ImageView) findViewById(R.id.img_back);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Gson turns a null response into "null". Before a load, this makes settingChanged
                // true, but the empty snapshot sends control straight to finishWithResult without
                // the dialog.
                settingChanged = !savedSettingsJson.equals(new Gson().toJson(recordResponse));
                if (settingChanged && !TextUtils.isEmpty(savedSettingsJson)) {
                    showExitConfirmDialog();
                } else {
                    finishWithResult();
                }
            }
        });

        loadTimerConfig();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the timeout flag lets a reply that arrives after the 25-second timeout, once
        // the screen has resumed again, still be parsed.
        requestTimedOut = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // The network check comes first, so an offline save reports only the connection
                // prompt and never reaches the null-response check.
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    ToastUtil.showShortRes(context, R.string.prompt_network_connect_please);
                    return;
                }
                if (recordResponse == null) {
                    ToastUtil.showShort(context, "获取数据失败，请重新进入该页面后再试");
                } else {
                    saveTimerSettings();
                }
                break;

            case R.id.img_add_timer:
                if (recordResponse == null) {
                    ToastUtil.showShort(context, "获取数据失败，请重新进入该页面后再试");
                    return;
                }

                // Each add goes through this check, so the list reaches 25 entries here at most
                // and the add screen is not opened again.
                if (timerList.size() == 25) {
                    ToastUtil.showShort(context, "最多仅支持添加25个时间段");
                    return;
                }

                // Flag 0 asks the add screen for a new period. The full list is passed along with
                // it under request code 103.
                Intent intent = new Intent(this, AddTimerRecordActivity.class);
                intent.putExtra("flag", 0);//首个参数，0标识为添加时间段
                intent.putExtra("timerList", (ArrayList<CameraOpenParam>) timerList);
                startActivityForResult(intent, 103);
                break;

            case R.id.auto_manual_switch:
                if (recordResponse == null) {
                    ToastUtil.showShort(context, "获取数据失败，请重新进入该页面后再试");
                    return;
                }

                // 1 means off and 3 means on. These are the same values saveTimerSettings writes,
                // so toggling alone already changes the JSON compared on exit.
                settingChanged = true;
                if (timerEnabled) {//开 -> 关
                    recordResponse.setDeviceControl(1);
                    autoManualSwitch.setBackgroundResource(R.drawable.icon_toggle_close);
                    addTimerButton.setVisibility(View.GONE);
                    timerListView.setVisibility(View.GONE);
                    timerEnabled = false;
                } else {//关 -> 开
                    recordResponse.setDeviceControl(3);
                    autoManualSwitch.setBackgroundResource(R.drawable.icon_toggle_open);
                    timerListView.setVisibility(View.VISIBLE);
                    addTimerButton.setVisibility(View.VISIBLE);
                    timerEnabled = true;
                }
                break;
        }
    }

    private void saveTimerSettings() {
        // Message 0 is sent before the command is built. The paths that finish the request,
        // through handleResponse or a failed send, send message 1.
        submitStateHandler.sendEmptyMessage(0);

        String commandJson = null;
        // For example, with the toggle on, the command becomes a single-key map {"RecTmSet":
        // recordResponse} with deviceControl forced to 3. With the toggle off, the same map is
        // sent with deviceControl 1, and the periods are still included.
        if (timerEnabled) {
            if (recordResponse == null) {
                recordResponse = new CameraRecordResponse();
                recordResponse.setCameraOpenParamList(timerList);
            }
            recordResponse.setDeviceControl(3);
            Map<String, CameraRecordResponse> map = new HashMap<>();
            map.put("RecTmSet", recordResponse);
            commandJson = new Gson().toJson(map);
        } else {
            recordResponse.setDeviceControl(1);
            Map<String, CameraRecordResponse> map = new HashMap<>();
            map.put("RecTmSet", recordResponse);
            commandJson = new Gson().toJson(map);
        }

        LogUtil.log("拼装的通道数据 ---> " + commandJson);

        if (commandJson != null) {
            sendCommand(commandJson);
        } else {
            submitStateHandler.sendEmptyMessage(1);
            ToastUtil.showShort(this, "打包数据出错");
        }
    }

    @Override
    protected void handleResponse(String result) {
        submitStateHandler.sendEmptyMessage(1);


        if (!TextUtils.isEmpty(result)) {
            // Success is found by plain text matching with no space after the colon. For example,
            // {"iGot":"RecTmSet"} matches but {"iGot": "RecTmSet"} does not. An empty result shows
            // no toast at all.
            if (result.contains("\"iGot\":" + "\"RecTmSet\"") || result.contains("\"iGot\":" + "\"iEnableRecord\"")) {
                LogUtil.log("返回数据 ---> " + result);
                showToast(getString(R.string.prompt_modify_successful));
                finishWithResult();
            } else {
                showToast(getString(R.string.prompt_modify_fail));
            }
        }
    }

    private class TimerItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(TimerRecoredActivity.this, AddTimerRecordActivity.class);

            // position indexes timerList directly because the adapter was given this same list.
            CameraOpenParam openParam = timerList.get(position);
            // The edit screen receives the period, its index and the full list. It returns the
            // index so onActivityResult can replace or remove that entry.
            intent.putExtra("flag", 1);//首个参数，1标识为设置时间段
            intent.putExtra("position", position);
            intent.putExtra("timerInfo", openParam);
            intent.putExtra("timerList", (ArrayList<CameraOpenParam>) timerList);
            startActivityForResult(intent, 104);
        }
    }

    /**
     * 返回设置是否有改变的结果并退出该界面
     */
    private void finishWithResult() {
        // 继续判断设置是否有改变，如果设置没有改变，也不要返回true
        settingChanged = !savedSettingsJson.equals(new Gson().toJson(recordResponse));


        // Result code 202 with a settingChanged extra tells the caller whether the saved form
        // differs from what was loaded.
        Intent intent = new Intent();
        intent.putExtra("settingChanged", settingChanged);
        setResult(202, intent);
        finish();
    }

    /**
     * 显示设置未保存时的退出确认对话框
     */
    private void showExitConfirmDialog() {
        // Cancel only closes the dialog. Confirm closes it and leaves through finishWithResult
        // without sending anything.
        confirmDialog = new AlertDialog.Builder(context).create();
        View view = View.inflate(context, R.layout.dialog_confirm, null);
        Button cancleButton = (Button) view.findViewById(R.id.btn_cancle);
        Button positiveButton = (Button) view.findViewById(R.id.btn_positive);
        TextView messageTextView = (TextView) view.findViewById(R.id.text_msg);
        TextView titleTextView = (TextView) view.findViewById(R.id.text_title);
        titleTextView.setText("确认退出");
        messageTextView.setText("当前设置并未保存到设备中，是否退出？");

        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                finishWithResult();
            }
        });

        confirmDialog.setView(view);
        confirmDialog.show();
    }

    private boolean requestTimedOut = false;
    private boolean responseReceived = false;


    /**
     * With no network this returns before showing the loading dialog, and recordResponse stays
     * null. The reply callback and the 25-second timer race through the responseReceived and
     * requestTimedOut flags.
     */
    private void loadTimerConfig() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showShortRes(context, R.string.prompt_network_connect_please);
            return;
        }
        DialogUtil.showLoadingRes(this, R.string.prompt_pd_being_processed);
        // The user GUID defaults to "" when it is not stored.
        final String guid = (String) PreferenceStore.getInstance(this).getPreference("userGUID", "");
        String message = "{\"iGetRecTmConfig\":1}";


        new AsyncDeviceCommand() {
            @Override
            protected void onResult(final String result) {
                // A reply that arrives after the timer has fired is dropped, so it cannot replace
                // the screen's state once the timeout toast has been shown.
                if (requestTimedOut) {
                    return;
                }

                responseReceived = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This check runs on the UI thread in its own Runnable; the same check
                        // below keeps such a reply from being parsed.
                        if (result.contains("error_code")) {
                            ToastUtil.showShort(context, "服务器返回数据出错");
                            DialogUtil.dismissAll();
                            return;
                        }
                    }
                });
                // The UI-thread Runnable above only reports an error. This second check is what
                // stops an error reply from being parsed.
                if (result.contains("error_code")) {
                    return;
                }

                try {
                    Gson gson = new Gson();
                    recordResponse = gson.fromJson(result, CameraRecordResponse.class);
                    timerList = recordResponse.getCameraOpenParamList();
                    // Periods are sorted by start time before the snapshot and before display, so
                    // the list opens in time order.
                    Collections.sort(timerList, new CameraComparators.StartTimeComparator());
                    // The snapshot is taken here. The exit check and save both serialize
                    // recordResponse, so they see edits only through the list that is handed back
                    // to it on the next line.
                    savedSettingsJson = gson.toJson(recordResponse);
                    recordResponse.setCameraOpenParamList(timerList);

                    adapter = new CameraTimerAdapter(TimerRecoredActivity.this);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setOpenParams(timerList);
                            timerListView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            // The device's deviceControl now decides the toggle, overriding the
                            // state onCreate took from the channel data.
                            updateToggleState();
                            DialogUtil.dismissAll();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // Clearing the response makes save, add and toggle refuse to act, instead of
                    // working on a half-parsed object.
                    recordResponse = null;
                    messageHandler.obtainMessage(4097).sendToTarget();
                }
            }

            @Override
            protected void onError(String error) {
                messageHandler.obtainMessage(4097).sendToTarget();
            }
        }.communicate(guid, accessToken, deviceId, message);


        // The timer is posted on submitStateHandler. If no reply has set responseReceived within
        // 25 × 1000 = 25000 ms, it marks the request timed out and closes the loading dialog.
        submitStateHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!responseReceived) {
                    requestTimedOut = true;
                    DialogUtil.dismissAll();
                    if (!isFinishing()) {
                        ToastUtil.showShort(context, "请求超时，请检查网络");
                    }
                }
            }
        }, 25 * 1000L);
    }

    private void updateToggleState() {
        // A null response counts as off. 3, 4 and 5 show as on, as in onCreate; every other value
        // shows as off.
        int operationMode = recordResponse != null ? recordResponse.getDeviceControl() : 1;
        switch (operationMode) {
            case 0:
            case 1:
                autoManualSwitch.setBackgroundResource(R.drawable.icon_toggle_close);
                addTimerButton.setVisibility(View.GONE);
                timerListView.setVisibility(View.GONE);
                timerEnabled = false;
                break;

            case 3:
            case 4:
            case 5:
                autoManualSwitch.setBackgroundResource(R.drawable.icon_toggle_open);
                timerListView.setVisibility(View.VISIBLE);
                addTimerButton.setVisibility(View.VISIBLE);
                timerEnabled = true;
                break;
            default:
                autoManualSwitch.setBackgroundResource(R.drawable.icon_toggle_close);
                addTimerButton.setVisibility(View.GONE);
                timerListView.setVisibility(View.GONE);
                timerEnabled = false;
        }
    }

    @Override
    protected void sendCommand(final String message) {
        // The device round trip runs on the shared executor. Only the UI work, showing and
        // dismissing the loading dialog, is posted back through messageHandler.
        AppState.executorService.execute(new Runnable() {
            @Override
            public void run() {
                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.showLoadingRes(context, R.string.prompt_pd_being_processed);
                    }
                });
                // With no device ID, message 1 is sent and the method returns without contacting
                // the device.
                if (TextUtils.isEmpty(deviceId)) {
                    submitStateHandler.sendEmptyMessage(1);
                    return;
                }

                CommunicateWithDevice communicateWithDevice = new CommunicateWithDevice();
                String guid = (String) prefs.getPreference("userGUID", "");
                String token = (String) prefs.getPreference("ACCESS_TOKEN", "");
                // Credentials come from stored preferences, and the target address and port come
                // from AppState.
                String result = communicateWithDevice.setCameraUdp(guid, deviceId, token,
                        AppState.subDeviceNetAddr, AppState.subDevicePort, 4, message);
                // A null or empty reply counts as a failure. Message 1 is sent here because
                // handleResponse, which normally sends it, is skipped.
                if (result == null || result.isEmpty()) {
                    showToast(getString(R.string.prompt_modify_fail));
                    submitStateHandler.sendEmptyMessage(1);
                } else {
                    // handleResponse runs on this executor thread, not the UI thread.
                    handleResponse(result);
                    messageHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.dismissAll();
                        }
                    });
                }
            }
        });
    }


    /**
     * Receives 4097 when loading fails, whether from a parse error or from onError.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4097:
                    DialogUtil.dismissAll();
                    ToastUtil.showShort(context, "获取数据失败");
                    break;

                // Cases 2 and 4 change only the views. They leave timerEnabled as it is.
                case 2:
                    timerListView.setVisibility(View.GONE);
                    addTimerButton.setVisibility(View.GONE);
                    autoManualSwitch.setBackgroundResource(R.drawable.icon_toggle_close);
                    DialogUtil.dismissAll();
                    break;

                case 4:
                    timerListView.setVisibility(View.VISIBLE);
                    addTimerButton.setVisibility(View.VISIBLE);
                    autoManualSwitch.setBackgroundResource(R.drawable.icon_toggle_open);
                    DialogUtil.dismissAll();
                    break;
            }
        }
    };


    /**
     * 处理“添加时间段”和“编辑时间段”页面传回来的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        //If adapter has not been initialized yet
        if (timerList == null) {
            timerList = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new CameraTimerAdapter(this);
            adapter.setOpenParams(timerList);
            timerListView.setAdapter(adapter);
        }

        // This switches on resultCode, not requestCode. 103 carries an ADD, and 104 carries a
        // MODIFY or DEL together with the list position. Any other code changes nothing.
        switch (resultCode) {
            case 103:    //接收添加时间段界面传递给该界面的返回数据
                String operation = data.getStringExtra("operation");
                // A new period is appended at the end without re-sorting, so it appears last until
                // the next load.
                if (operation.equals("ADD")) {
                    CameraOpenParam openParam = data.getParcelableExtra("openParam");
                    timerList.add(openParam);
                    adapter.notifyDataSetChanged();
                }
                break;

            case 104:
                String operationAfterUpdate = data.getStringExtra("operation");

                if (operationAfterUpdate.equals("MODIFY")) {
                    // If the position extra is missing, this falls back to index 0.
                    int position = data.getIntExtra("position", 0);
                    CameraOpenParam updatedOpenParam = data.getParcelableExtra("openParam");
                    timerList.set(position, updatedOpenParam);
                    adapter.notifyDataSetChanged();
                }

                if (operationAfterUpdate.equals("DEL")) {
                    int position = data.getIntExtra("position", 0);
                    // remove(int) deletes by index, so the entry at that position is removed.
                    timerList.remove(position);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            // The hardware back key follows the same confirm-or-finish rule as the back icon, and
            // returns true so the default finish does not also run.
            case KeyEvent.KEYCODE_BACK:
                settingChanged = !savedSettingsJson.equals(new Gson().toJson(recordResponse));
                if (settingChanged && !TextUtils.isEmpty(savedSettingsJson)) {
                    showExitConfirmDialog();
                } else {
                    finishWithResult();
                }
                return true;
        }
        // Every key other than back gets the default handling.
        return super.onKeyDown(keyCode, event);
    }


}

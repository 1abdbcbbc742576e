/*
 * Edits a device's pairing settings (pair ID, timeout and channel) and sends them as a ChannelData
 * JSON command. onCreate closes the screen if the intent brings no device id; otherwise initViews
 * wires the views and uses the share status in AppState.channelData to show or hide the form. For
 * the editable statuses, initViews fills the fields from that same object. submitSettings checks
 * the network and the timeout's lower bound before sending. handleResponse copies the form back
 * into AppState.channelData only when the reply acknowledges iNrfTimeOut.
 */
package com.eldaro.joyshow.view.setting.camera;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.eldaro.joyshow.AppState;
import com.eldaro.joyshow.R;
import com.eldaro.joyshow.api.http.NetworkUtil;
import com.eldaro.joyshow.bean.setting.ChannelData;
import com.eldaro.joyshow.util.LogUtil;
import com.eldaro.joyshow.util.ToastUtil;
import com.google.gson.Gson;

public class SettingDeviceMatchActivity extends SettingBaseActivity {

    /**
     * Spinner positions double as channel numbers, so each list index must equal its value. The
     * eleven-entry list is used only when the stored channel is 10.
     */
    private static final String[] CHANNEL_IDS_0_TO_9 = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    private static final String[] CHANNEL_IDS_0_TO_10 = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};

    private ImageView backButton = null;
    private Button saveButton = null;
    /**
     * Read once in initViews, where it decides which controls are shown and whether save becomes
     * enabled.
     */
    private String shareStatus = null;
    private Button generateButton = null;
    private TextView shareStatusText = null;

    private RelativeLayout matchIdLayout = null;
    private RelativeLayout timeoutLayout = null;
    private RelativeLayout channelLayout = null;
    private RelativeLayout samplingRateLayout = null;
    private RelativeLayout ackLayout = null;
    private LinearLayout saveBtnLayout = null;
    private View dividerLine = null;

    private EditText matchIdEdit = null;
    private EditText timeoutEdit = null;
    private Spinner channelSpinner = null;
    private ArrayAdapter<String> channelAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_match);

        initFromIntent(getIntent());
        // The return after finish keeps initViews from running on a screen that is already
        // closing.
        if (TextUtils.isEmpty(this.deviceId)) {
            ToastUtil.showShort(this.context, "没有获取到设备ID");
            finish();
            return;
        }

        initViews();
    }

    private void initViews() {
        shareStatusText = (TextView) findViewById(R.id.tvMikeShareStatus);
        matchIdLayout = (RelativeLayout) findViewById(R.id.rlMatchID);
        timeoutLayout = (RelativeLayout) findViewById(R.id.rl_set_timeOut);
        channelLayout = (RelativeLayout) findViewById(R.id.rl_set_match_channel);
        samplingRateLayout = (RelativeLayout) findViewById(R.id.rl_set_sampling_rate);
        ackLayout = (RelativeLayout) findViewById(R.id.rl_set_ACK);
        saveBtnLayout = (LinearLayout) findViewById(R.id.ll_save_btn);
        dividerLine = findViewById(R.id.view_line);

        generateButton = (Button) findViewById(R.id.btnGenerateRandomNum);
        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Math.random() is in [0, 1), so the ID falls in 100000000 to 999999999 and always
                // has nine digits. For example, 0.5 gives 550000000.
                int randomID = (int) (Math.random() * 900000000 + 100000000);
                matchIdEdit.setText("" + randomID);
            }
        });
        // matchIdEdit is assigned after the generate listener is set. The listener reads it only
        // when clicked, and by then it is assigned.
        matchIdEdit = (EditText) findViewById(R.id.etMatchID);
        timeoutEdit = (EditText) findViewById(R.id.etTimeoutValue);
        channelSpinner = (Spinner) findViewById(R.id.spinnerChannelValue);
        timeoutEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            // Keeps the timeout at most 256 seconds by replacing a larger value with the bound. That
            // setText calls back here with an in-range value, so it does not loop. The lower bound
            // of 4 is applied on save, so that 10 to 39 and 100 to 256 can be typed digit by digit.
            @Override
            public void afterTextChanged(Editable s) {
                // Text that is not a decimal int within int range makes parseInt throw
                // NumberFormatException here.
                if (s != null && !s.toString().equals("")) {
                    int value = Integer.parseInt(s.toString());
                    if (value > 256) {
                        ToastUtil.showShort(SettingDeviceMatchActivity.this, "配对超时时间不能大于256秒");
                        timeoutEdit.setText("256");
                        return;
                    }
                }
            }
        });
        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        saveButton = (Button) findViewById(R.id.btn_save);
        // Save stays disabled until setControlsVisible runs. That happens for any non-empty share
        // status, including the statuses that hide the form.
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                submitSettings();
            }
        });

        // A null AppState.channelData is treated like an empty status: save stays disabled and no
        // fields are filled.
        shareStatus = AppState.channelData == null ? null : AppState.channelData.getiShareStatusFromMic();

        // Statuses 0, 1, 2 and 3 show and fill the form, each with its own label. Status -1 and
        // any other value hide the form.
        if (TextUtils.isEmpty(shareStatus)) {
            return;
        } else if (shareStatus.equals("0")) {
            setControlsVisible(true);
            shareStatusText.setText("停止分享");
            fillFields();
        } else if (shareStatus.equals("1")) {
            setControlsVisible(true);
            shareStatusText.setText("正在分享");
            fillFields();
        } else if (shareStatus.equals("3")) {
            setControlsVisible(true);
            shareStatusText.setText("正在配对");
            fillFields();
        } else if (shareStatus.equals("-1")) {
            setControlsVisible(false);
            shareStatusText.setText("未知状态");
        } else if (shareStatus.equals("2")) {
            setControlsVisible(true);
            shareStatusText.setText("未连接");
            fillFields();
        } else {
            setControlsVisible(false);
            shareStatusText.setText("状态错误");
        }
    }

    private void setControlsVisible(boolean visible) {
        // INVISIBLE, unlike GONE, keeps the space of the rows, so the layout does not shift when
        // the form is hidden.
        matchIdLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        timeoutLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        channelLayout.setVisibility((visible ? View.VISIBLE : View.INVISIBLE));
        samplingRateLayout.setVisibility((visible ? View.VISIBLE : View.INVISIBLE));
        ackLayout.setVisibility((visible ? View.VISIBLE : View.INVISIBLE));
        saveBtnLayout.setVisibility((visible ? View.VISIBLE : View.INVISIBLE));
        dividerLine.setVisibility((visible ? View.VISIBLE : View.INVISIBLE));
        // Save is enabled for both outcomes, so hiding the form does not leave it disabled.
        saveButton.setEnabled(true);

    }

    /**
     * Reads AppState.channelData without a null check. initViews calls this only after reading a
     * non-empty status from that object.
     */
    private void fillFields() {
        matchIdEdit.setText(AppState.channelData.getiNrfPairID());
        timeoutEdit.setText(AppState.channelData.getiNrfTimeOut());
        String channel = AppState.channelData.getiNrfChannel();
        // With an empty channel no adapter is set. getSelectedItemPosition then returns
        // AdapterView.INVALID_POSITION, which is -1.
        if (!TextUtils.isEmpty(channel)) {
            int channelInt = Integer.parseInt(channel);
            if (channelInt == 10) {
                channelAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, CHANNEL_IDS_0_TO_10);
            } else {
                channelAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, CHANNEL_IDS_0_TO_9);
            }
            channelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            channelSpinner.setAdapter(channelAdapter);
            // Selection by position works because position equals channel number. For example, a
            // stored 7 selects the entry "7".
            channelSpinner.setSelection(channelInt, true);
        }
    }

    private void submitSettings() {

        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.showShortRes(context, R.string.prompt_network_connect_please);
            return;
        }

        // The lower bound is checked here rather than while typing. An empty timeout skips the
        // check and is sent as an empty string.
        String timeout = timeoutEdit.getText().toString();
        if (!TextUtils.isEmpty(timeout) && Integer.parseInt(timeout) < 4) {
            ToastUtil.showShort(SettingDeviceMatchActivity.this, "配对超时时间不能小于4秒");
            // The value is replaced with 4 and nothing is sent, so the user must press save again
            // to send it.
            timeoutEdit.setText("4");
            return;
        }

        ChannelData data = new ChannelData();
        data.setiNrfPairID(matchIdEdit.getText().toString());
        data.setiNrfTimeOut(timeoutEdit.getText().toString());
        // The spinner position is sent as the channel number, the same mapping fillFields used to
        // select it.
        data.setiNrfChannel("" + channelSpinner.getSelectedItemPosition());
        // The sample rate, ACK flag and pair command are always sent as fixed values, and no view
        // is read for them.
        data.setiNrfSampleRate("16000");

        data.setiNrfEnableAck("0");
        data.setiNrfPairCommand("1");
        Gson gson = new Gson();
        String json = gson.toJson(data);
        if (json != null) {
            sendCommand(json);
        } else {
            // This failure path sends message 1 itself, the same message handleResponse sends on
            // every reply.
            submitStateHandler.sendEmptyMessage(1);
            ToastUtil.showShort(this, "打包数据出错");
        }
    }

    @Override
    protected void handleResponse(String data) {
        // Message 1 is sent for every reply, including an empty one.
        submitStateHandler.sendEmptyMessage(1);
        if (!TextUtils.isEmpty(data)) {

            // The iNrfTimeOut acknowledgement stands for the whole request. The form is read again
            // at reply time rather than taken from the values that were sent.
            if (data.contains("\"iGot\":\"iNrfTimeOut\"")) {
                AppState.channelData.setiNrfPairID(matchIdEdit.getText().toString());
                AppState.channelData.setiNrfTimeOut(timeoutEdit.getText().toString());
                AppState.channelData.setiNrfChannel("" + channelSpinner.getSelectedItemPosition());

                showToast(getString(R.string.prompt_modify_successful));
                finish();
            } else {
                showToast(getString(R.string.prompt_modify_fail));
            }
        } else {
            // An empty reply is only logged, and the screen stays open with no toast.
            LogUtil.error("devuser", "match failure.");
        }
    }

}

/*
 * Works before sign-in and reads its session from prefs. The SMS and login buttons go through
 * UserSessionManager, and a stored ACCESS_TOKEN is what lets the power buttons run. A power tap
 * needs the account's cameras in AppState.cameraList, fetched once in the background when that
 * cache is empty. It then hands the command to ControlCenterActivity and waits for the result.
 * Signing in as another account clears the cache, so the next command fetches that account's
 * cameras, and the failed cameras returned in the result are listed on screen.
 */
package com.eldaro.joyshow.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eldaro.joyshow.AppState;
import com.eldaro.joyshow.R;
import com.eldaro.joyshow.api.DeviceGrantApi;
import com.eldaro.joyshow.bean.cemara.MyCamera;
import com.eldaro.joyshow.util.DialogUtil;
import com.eldaro.joyshow.util.ToastUtil;
import com.eldaro.joyshow.view.manager.MyBaseActivity;
import com.eldaro.joyshow.view.manager.UserSessionManager;

import java.util.Collection;
import java.util.List;

/**
 * 所有用户页面, reached before signing in: signs one account after another in with a code, as the
 * login screen does, then 一键关机/开机 runs the control centre's power off ("1") or on ("2") over
 * the cameras of the signed-in account, and lists the cameras it could not reach.
 */
public class AllUserControlCenterActivity extends MyBaseActivity implements View.OnClickListener {
    /**
     * Shows the outcome of the last command: empty while a command runs, then 全部完成 or the list of
     * failed cameras.
     */
    private TextView tv_failed_cameras;
    private EditText et_phonenumber, et_code;
    private Button btn_send_sms_verify, btn_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_user_control_center);
        tv_failed_cameras = (TextView) findViewById(R.id.tv_failed_cameras);
        findViewById(R.id.btn_close_all).setOnClickListener(this);
        findViewById(R.id.btn_open_all).setOnClickListener(this);
        et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
        et_code = (EditText) findViewById(R.id.et_code);
        btn_send_sms_verify = (Button) findViewById(R.id.btn_send_sms_verify);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_send_sms_verify.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        // As on the login screen: a code is sent to an 11-digit number, and signing in takes a
        // code of at least 4 characters.
        TextWatcher inputWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                btn_send_sms_verify.setEnabled(et_phonenumber.length() == 11);
                btn_login.setEnabled(et_phonenumber.length() == 11 && et_code.length() >= 4);
            }
        };
        et_phonenumber.addTextChangedListener(inputWatcher);
        et_code.addTextChangedListener(inputWatcher);
    }

    @Override
    public void onClick(final View v) {
        // Sending a code and signing in need no session, so these two buttons are handled before
        // the token check below.
        if (v == btn_send_sms_verify) {
            new UserSessionManager(context).sendSMSCode(et_phonenumber.getText().toString().trim());
            return;
        }
        if (v == btn_login) {
            // The Runnable runs when sign-in succeeds. Clearing the cached camera list there keeps
            // the previous account's cameras from being commanded.
            new UserSessionManager(context).login(et_phonenumber.getText().toString().trim(),
                    et_code.getText().toString().trim(), new Runnable() {
                @Override
                public void run() {
                    // The next command loads this account's cameras.
                    AppState.cameraList = null;
                    ToastUtil.showShort(context, "登录成功");
                }
            }, null);
            return;
        }
        // With no stored ACCESS_TOKEN no account is signed in, so neither power command is sent.
        if (TextUtils.isEmpty((String) prefs.get("ACCESS_TOKEN", ""))) {
            ToastUtil.showShort(context, "请先登录");
            return;
        }
        // Any clicked view other than btn_close_all maps to "2", so btn_open_all sends the on
        // command.
        final String commandType = v.getId() == R.id.btn_close_all ? "1" : "2";
        // Clearing first keeps the previous command's result from showing while this one runs.
        tv_failed_cameras.setText("");
        // A cached non-empty list is reused without a fetch. An empty list counts as missing and
        // is fetched again.
        if (AppState.cameraList != null && !AppState.cameraList.isEmpty()) {
            startControlCenter(commandType);
            return;
        }
        DialogUtil.showLoadingRes(context, R.string.prompt_pd_being_processed);
        // getAllDevices does network work, so it runs in doInBackground. Any exception there
        // collapses to null, which onPostExecute reports as net_fail.
        new AsyncTask<Void, Void, List<MyCamera>>() {
            @Override
            protected List<MyCamera> doInBackground(Void... params) {
                try {
                    return new DeviceGrantApi().getAllDevices((String) prefs.get("uid", ""),
                            (String) prefs.get("ACCESS_TOKEN", ""), (String) prefs.get("userGUID", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<MyCamera> cameras) {
                DialogUtil.dismissAll();
                if (cameras == null) {
                    ToastUtil.showShortRes(context, R.string.net_fail);
                    return;
                }
                // Caching the list lets later taps on either button start ControlCenterActivity at
                // once, until the next sign-in clears it.
                AppState.cameraList = cameras;
                startControlCenter(commandType);
            }
        }.execute();
    }

    /**
     * The command type travels as the commandType extra. Request code 1 is not checked when the
     * result comes back.
     */
    private void startControlCenter(String commandType) {
        Intent intent = new Intent(this, ControlCenterActivity.class);
        intent.putExtra("commandType", commandType);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 200 with data is read. Any other outcome, including a back press, leaves
        // the text cleared.
        if (resultCode != 200 || data == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        // failed_cameras must be a Serializable collection of MyCamera. Each camera becomes a line
        // such as "Hall (abc123)", built from deviceName and deviceGUID.
        Collection<?> failed = (Collection<?>) data.getSerializableExtra("failed_cameras");
        if (failed != null) {
            for (Object camera : failed) {
                text.append(((MyCamera) camera).deviceName).append(" (")
                        .append(((MyCamera) camera).deviceGUID).append(")\n");
            }
        }
        // No failed cameras, including a missing extra, shows 全部完成.
        tv_failed_cameras.setText(TextUtils.isEmpty(text) ? "全部完成" : "失败的设备：\n" + text);
    }
}

/*
 * Lets the user rename a camera and sends the new name to the server. onCreate takes the device id
 * from the "deviceId" intent extra and fills the text field with that camera's cached name from
 * AppState.cameraList, or with a default string. It also attaches a length warning and a save
 * handler. Save validates the name and checks the device id and the network. It then posts the
 * name, together with stored account values, through HttpUtil.enqueueMap. On success it updates
 * the cached camera entry and returns RESULT_OK; both success and failure close the screen.
 */
package com.eldaro.joyshow.view.setting.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.eldaro.joyshow.AppState;
import com.eldaro.joyshow.R;
import com.eldaro.joyshow.api.http.HttpUtil;
import com.eldaro.joyshow.api.http.NetworkUtil;
import com.eldaro.joyshow.bean.cemara.MyCamera;
import com.eldaro.joyshow.util.DialogUtil;
import com.eldaro.joyshow.util.ToastUtil;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class SettingChangeNameActivity extends SettingBaseActivity {
    @InjectView(R.id.iv_back)
    ImageView iv_back;
    @InjectView(R.id.et_change_lexian_name)
    EditText et_change_lexian_name;
    @InjectView(R.id.tv_actionbar_desc)
    TextView tv_actionbar_desc;
    /**
     * Set from the trimmed field text on each save tap and read later by the success callback, so
     * it holds the name that was sent.
     */
    private String deviceName;
    /**
     * Null when the intent has no "deviceId" extra; in that case the save path stops before any
     * request is made.
     */
    private String targetDeviceId;


    private RequestQueue requestQueue;
    private StringRequest stringRequest;
    private int retryCount = 4;

    @OnClick(R.id.iv_back)
    public void onClickBack() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_changename);
        ButterKnife.inject(this);

        // getDeviceName below matches on targetDeviceId, so it must be read first.
        targetDeviceId = getIntent().getStringExtra("deviceId");

        String lexianName = getDeviceName();
        if (lexianName == null) {
            lexianName = getString(R.string.prompt_my_lexian);
        }
        tv_actionbar_desc.setText("修改设备名称");

        submitButton = (Button) findViewById(R.id.btn_save);


        et_change_lexian_name.setText(lexianName);
        et_change_lexian_name.setSelection(lexianName.length());


        // Created here and stopped in onDestroy. The rename request itself goes through HttpUtil,
        // not through this queue.
        requestQueue = Volley.newRequestQueue(this);
        et_change_lexian_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This only warns; the text is not cut, so an over-long name is refused again at
                // save time. The length is measured after trimming, so 64 letters followed by
                // trailing spaces passes.
                if (et_change_lexian_name.getText().toString().trim().length() > 64) {
                    ToastUtil.showShort(context, "名称长度不大于64位");
                    Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
                    et_change_lexian_name.startAnimation(shake);
                }

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                deviceName = et_change_lexian_name.getText().toString().trim();

                // Accepts 1 to 64 characters after trimming. Input made only of whitespace trims
                // to empty and is refused.
                if (!TextUtils.isEmpty(deviceName) && deviceName.length() <= 64) {

                } else {
                    ToastUtil.showShort(context, "无效的名称，请重新填写");
                    Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
                    et_change_lexian_name.startAnimation(shake);
                    return;
                }

                // The loading dialog appears before the id and network checks, so each early
                // return below must dismiss it.
                DialogUtil.showLoadingRes(context,R.string.prompt_pd_being_processed);

                if (TextUtils.isEmpty(targetDeviceId)) {
                    DialogUtil.dismissAll();
                    ToastUtil.showShort(context, "设备ID不能为空");
                    return;
                }

                if (!NetworkUtil.isNetworkAvailable(context)) {
                    DialogUtil.dismissAll();
                    ToastUtil.showShortRes(context,R.string.prompt_network_connect_please);
                    return;
                }

                // Account values come from prefs with empty-string defaults, so a missing entry is
                // sent as an empty value rather than left out.
                String phoneNumber = (String) prefs.get("uid", "");
                String accessToken = (String) prefs.get("ACCESS_TOKEN", "");
                String userGUID = (String) prefs.get("userGUID", "");
                Map<String, String> params = new HashMap<String, String>();
                params.put("phoneNumber", phoneNumber);
                params.put("token", accessToken);
                params.put("deviceGUID", targetDeviceId);
                params.put("userGUID", userGUID);
                params.put("deviceName", deviceName);

                HttpUtil.enqueueMap("https://camera.vendor.example/APPDevice/deviceEdit", new HttpUtil.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // The cached name changes only in this callback, so a failed request
                        // leaves AppState.cameraList untouched.
                        DialogUtil.dismissAll();
                        ToastUtil.showShort(context, "修改成功");
                        updateCachedDeviceName(deviceName);
                        Intent data = new Intent();
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        DialogUtil.dismissAll();
                        // Every failure gets the same message. The screen closes without
                        // setResult, so the caller receives the default cancelled result.
                        ToastUtil.showShort(context, "身份验证失败, 可能有其他用户登录此账户.");
                        finish();
                    }
                }, params);
            }
        });
    }


    /**
     * Left empty; the rename reply is handled in the HttpUtil callbacks instead.
     */
    @Override
    protected void handleResponse(String response) {

    }

    @Override
    protected void onDestroy() {
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (stringRequest != null) {
            stringRequest.cancel();
        }
    }

    /**
     * 更新已缓存的摄像头的名字
     *
     * @param newName
     */
    private void updateCachedDeviceName(String newName) {
        if (null != AppState.cameraList) {
            // Scans from the end and renames only the first match found that way, so if an id
            // appears more than once, the last entry is the one changed. The cached MyCamera
            // object is changed in place.
            for (int i = AppState.cameraList.size() - 1; i >= 0; i--) {
                MyCamera c = AppState.cameraList.get(i);
                if (c.getDeviceid().equals(targetDeviceId)) {
                    c.deviceName = newName;
                    return;
                }
            }
        }
    }

    private String getDeviceName() {
        if (null != AppState.cameraList) {
            for (int i = AppState.cameraList.size() - 1; i >= 0; i--) {
                MyCamera c = AppState.cameraList.get(i);
                if (c.getDeviceid().equals(targetDeviceId)) {
                    // For an id that appears more than once, returns the last entry's name.
                    // Returns null when the list is null or has no match, and onCreate then uses
                    // the default name.
                    return c.deviceName;
                }
            }
        }
        return null;
    }
}

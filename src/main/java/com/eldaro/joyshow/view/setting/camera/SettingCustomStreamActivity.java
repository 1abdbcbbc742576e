/*
 * Lets the user turn a custom RTMP push target on or off, edit its address and code, and send the
 * result to the device as ChannelData JSON. onCreate binds the views, installs quote filters and
 * sends an iGetDeviceConfig request. A later reply that mentions iEnableCustomStream refreshes the
 * toggle and status labels from AppState.channelData. The visibility of
 * ll_setting_custom_stream_url is the on/off state shared by the toggle, the save handler and the
 * reply handler. A reply that acknowledges iEnableCustomStream copies the submitted values into
 * AppState.channelData and closes the screen.
 */
package com.eldaro.joyshow.view.setting.camera;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eldaro.joyshow.AppState;
import com.eldaro.joyshow.R;
import com.eldaro.joyshow.api.http.NetworkUtil;
import com.eldaro.joyshow.bean.setting.ChannelData;
import com.eldaro.joyshow.util.LogUtil;
import com.eldaro.joyshow.util.ToastUtil;
import com.google.gson.Gson;
import com.joyshow.library.util.LibLog;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SettingCustomStreamActivity extends SettingBaseActivity implements View.OnClickListener {

    @InjectView(R.id.iv_enable_custom_stream)
    ImageView iv_enable_custom_stream;
    @InjectView(R.id.ll_setting_custom_stream_url)
    LinearLayout ll_setting_custom_stream_url;
    @InjectView(R.id.tv_current_custom_stream_url)
    TextView tv_current_custom_stream_url;
    @InjectView(R.id.tv_current_custom_stream_status)
    TextView tv_current_custom_stream_status;
    @InjectView(R.id.et_custom_stream_url)
    EditText et_custom_stream_url;
    @InjectView(R.id.et_custom_stream_code)
    EditText et_custom_stream_code;
    @InjectView(R.id.tv_actionbar_desc)
    TextView tv_actionbar_desc;

    /**
     * Holds the address last built in onClick, so that handleResponse can store it in
     * AppState.channelData once the device acknowledges the save.
     */
    private String customStreamUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_custom_stream);
        ButterKnife.inject(this);
        initFromIntent(getIntent());

        tv_actionbar_desc.setText("第三方推流设置");
        // submitButton is declared in the base class. Save is routed through this activity's
        // onClick rather than through an @OnClick binding.
        submitButton = (Button) findViewById(R.id.btn_save);
        submitButton.setOnClickListener(this);

        // setFilters replaces every filter already on a field, including any length limit the
        // layout set, so each field ends up with only the quote filter.
        blockQuotes(et_custom_stream_url);
        blockQuotes(et_custom_stream_code);

        // The refresh branch of handleResponse fills the form only when a reply mentions
        // iEnableCustomStream.
        sendCommand("{\"iGetDeviceConfig\":\"1\"}");
    }

    /**
     * Returning an empty string drops the whole insertion, so pasting ab"c inserts nothing rather
     * than abc. Returning null accepts the text unchanged.
     */
    private void blockQuotes(EditText editText) {
        InputFilter quoteFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern pattern = Pattern.compile("[`'‘’“”\"]");
                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.find()) {
                    return "";
                }

                return null;
            }
        };

        editText.setFilters(new InputFilter[]{quoteFilter});
    }

    @Override
    protected void handleResponse(String data) {
        // Message 1 is sent for every reply and pairs with the 0 sent before each save command.
        submitStateHandler.sendEmptyMessage(1);

        LibLog.debug(tag, "data=" + data);
        // The acknowledgement check must come first. That reply also contains iEnableCustomStream,
        // so it would otherwise fall into the refresh branch.
        if (data.contains("\"iGot\":\"iEnableCustomStream\"")) {
            AppState.channelData.setArrchCustomStreamUrl(customStreamUrl);
            // The saved flag comes from the panel's visibility at reply time, the same state
            // onClick read when it built the request.
            AppState.channelData.setiEnableCustomStream(ll_setting_custom_stream_url.isShown() ? "1" : "0");
            showToast(getString(R.string.prompt_modify_successful));

            finish();
        } else if (data.contains("iEnableCustomStream")) {
            // The view updates are posted to submitStateHandler so they run on that handler's
            // thread.
            submitStateHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only the exact string 1 counts as enabled.
                    boolean enable = AppState.channelData.getiEnableCustomStream().equals("1");

                    iv_enable_custom_stream.setBackgroundResource(enable ? R.drawable.icon_toggle_open : R.drawable.icon_toggle_close);
                    ll_setting_custom_stream_url.setVisibility(enable ? View.VISIBLE : View.GONE);

                    String arrchCustomStreamUrl = AppState.channelData.getArrchCustomStreamUrl();
                    // The labels are shown only when an address is stored. With an empty address
                    // they keep their layout visibility and text.
                    if (!TextUtils.isEmpty(arrchCustomStreamUrl)) {
                        tv_current_custom_stream_status.setVisibility(View.VISIBLE);
                        tv_current_custom_stream_url.setVisibility(View.VISIBLE);

                        // Status codes 13 and 14 count as a working push, and success is shown
                        // only when the stream is also enabled. For example, status 13 with the
                        // toggle off shows failure.
                        boolean pushStatus = AppState.channelData.getiRtmpPushStatus().equals("13") || AppState.channelData.getiRtmpPushStatus().equals("14");
                        tv_current_custom_stream_status.setText(String.format("当前推流状态：%s", (pushStatus && enable) ? "成功" : "失败"));
                        tv_current_custom_stream_url.setText(String.format("当前推流地址：%s", arrchCustomStreamUrl));
                    }

                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        // Only btn_save is handled here. Any other id falls through the switch with no effect.
        switch (v.getId()) {
            case R.id.btn_save:
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    ToastUtil.showShortRes(context, R.string.prompt_network_connect_please);
                    return;
                }

                ChannelData data = new ChannelData();
                // Starts from the stored address, which is resent unchanged when the panel is
                // hidden or the URL field is left blank.
                customStreamUrl = AppState.channelData.getArrchCustomStreamUrl();

                if (ll_setting_custom_stream_url.isShown()) {
                    String url = et_custom_stream_url.getText().toString();
                    String code = et_custom_stream_code.getText().toString();

                    // A blank URL field with an address already stored keeps that address enabled,
                    // and the code field is ignored in this case.
                    if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(customStreamUrl)) {
                        LogUtil.debug(tag, "finalCustomStreamUrl:" + customStreamUrl);

                        data.setiEnableCustomStream("1");
                        data.setArrchCustomStreamUrl(customStreamUrl);
                    } else {
                        if (TextUtils.isEmpty(url)) {
                            ToastUtil.showShort(context, "推流地址不能为空！");
                            return;
                        }

                        if (!url.startsWith("rtmp")) {
                            ToastUtil.showShort(context, "推流地址必须以rtmp开头！");
                            return;
                        }

                        if (!TextUtils.isEmpty(code)) {
                            if (!url.endsWith("/")) {
                                url = url + "/";
                            }

                            if (code.startsWith("/")) {
                                code = code.substring(1);
                            }
                        }

                        customStreamUrl = url + code;
                        LogUtil.debug(tag, "finalCustomStreamUrl:" + customStreamUrl);

                        try {
                            // The limit counts UTF-8 bytes, not characters, so a Chinese character
                            // uses three of the 255.
                            if (customStreamUrl.getBytes("UTF-8").length > 255) {
                                ToastUtil.showShort(context, "推流地址和直播码总长度不能超过255个字符！");
                                return;
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            ToastUtil.showShort(context, "设置失败，请稍候再试。");
                            return;
                        }

                        data.setiEnableCustomStream("1");
                        data.setArrchCustomStreamUrl(customStreamUrl);
                    }
                } else {
                    // A hidden panel disables the push but still sends the stored address in the
                    // request.
                    LogUtil.debug(tag, "finalCustomStreamUrl:" + customStreamUrl);

                    data.setiEnableCustomStream("0");
                    data.setArrchCustomStreamUrl(customStreamUrl);
                }

                Gson gson = new Gson();
                // Gson leaves out null fields by default, so the JSON carries the two values set
                // above plus any fields that ChannelData sets non-null on its own.
                String json = gson.toJson(data);
                if (!TextUtils.isEmpty(json)) {
                    submitStateHandler.sendEmptyMessage(0);
                    sendCommand(json);
                } else {
                    ToastUtil.showShort(this, "打包数据出错");
                }
                break;
        }
    }

    @OnClick(R.id.iv_back)
    public void onClickBack() {
        finish();
    }

    @OnClick(R.id.iv_enable_custom_stream)
    public void onClickSetIsEnableCustomStream() {
        // The icon is chosen from the state before the flip. A shown panel gets the closed icon as
        // it hides. isShown also needs every ancestor to be visible, so the state reads as off if
        // a parent is hidden.
        iv_enable_custom_stream.setBackgroundResource(ll_setting_custom_stream_url.isShown() ? R.drawable.icon_toggle_close : R.drawable.icon_toggle_open);
        ll_setting_custom_stream_url.setVisibility(ll_setting_custom_stream_url.isShown() ? View.GONE : View.VISIBLE);
    }

}

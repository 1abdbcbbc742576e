/*
 * Stores and clears the login session in PreferenceStore and sends the SMS-code and login
 * requests. saveLoginInfo writes "uid", "ACCESS_TOKEN", "userGUID" and "loginTime". clearLoginInfo
 * blanks the first three after copying "uid" to "last_phone_num". login parses the reply's
 * "result" and, on 0, stores the session through saveLoginInfo.
 */
package com.eldaro.joyshow.view.manager;

import android.content.Context;

import com.eldaro.joyshow.R;
import com.eldaro.joyshow.api.http.HttpUtil;
import com.eldaro.joyshow.bean.User;
import com.eldaro.joyshow.util.DialogUtil;
import com.eldaro.joyshow.util.PreferenceStore;
import com.eldaro.joyshow.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSessionManager {
    protected PreferenceStore prefs;
    private final Context context;

    public UserSessionManager(Context context) {
        this.prefs = PreferenceStore.getInstance(context);
        this.context = context;
    }

    public void clearLoginInfo() {
        //清空用户信息
        prefs.putPreference("ACCESS_TOKEN", "");
        // Must run before uid is blanked; in the other order last_phone_num would become "". With
        // no stored uid it also becomes "", and loginTime is left in place.
        prefs.putPreference("last_phone_num", prefs.getPreference("uid",""));
        prefs.putPreference("uid", "");
        prefs.putPreference("userGUID", "");
    }

    public void saveLoginInfo(String userId, String token, String userGUID){
        prefs.putPreference("uid", userId);
        prefs.putPreference("ACCESS_TOKEN", token);
        prefs.putPreference("userGUID", userGUID);
        // Saved as epoch milliseconds from System.currentTimeMillis.
        prefs.putPreference("loginTime", System.currentTimeMillis());
    }

    // 请求短信验证码
    public void sendSMSCode(String phoneNumber) {
        HttpUtil.enqueue("https://camera.videoapp.example/APPLogin/sendSMSCode", new HttpUtil.ResultCallback<String>() {
            @Override
            public void onFailure(Request request, Exception exception) {
                // A failure here is only printed; unlike login, the user sees no toast.
                exception.printStackTrace();
            }

            @Override
            public void onSuccess(String s) {
                ToastUtil.showShort(context, "短信验证码发送成功");
            }
        }, new HttpUtil.NameValuePair("phoneNumber", phoneNumber));
    }

    /**
     * Signs in with the phone number and code. On result 0 the session is stored and onLoggedIn
     * runs; any other result shows the server's "info" text. onReply, if given, runs after every
     * reply.
     */
    public void login(String phoneNumber, String code, final Runnable onLoggedIn, final Runnable onReply) {
        HttpUtil.enqueue("https://camera.videoapp.example/APPLogin/login", new HttpUtil.ResultCallback<String>() {
            @Override
            public void onFailure(Request request, Exception exception) {
                // A network failure never reaches the finally block in onSuccess, so onReply is
                // not run and dialogs stay open.
                ToastUtil.showShortRes(context, R.string.net_fail);
                exception.printStackTrace();
            }

            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    // result is read as a string and then parsed; a non-numeric value throws
                    // NumberFormatException, which the catch below does not handle, though the
                    // finally block still runs.
                    int result = Integer.parseInt(jo.getString("result"));
                    // Only result 0 is treated as success. The whole response is then mapped to
                    // User and the phone, token and GUID are stored.
                    if (result == 0) {
                        User user = new Gson().fromJson(s, new TypeToken<User>() {}.getType());
                        saveLoginInfo(user.data.phoneNumber, user.data.token, user.data.userGUID);
                        // Called without a null check, so onLoggedIn must not be null whenever
                        // result is 0.
                        onLoggedIn.run();
                    } else {
                        // A reply without "info" throws JSONException, which is caught below, so
                        // no toast is shown.
                        ToastUtil.showShort(context, jo.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs for result 0, for any other result and after JSON errors alike, and is
                    // followed by closing all dialogs.
                    if (onReply != null) {
                        onReply.run();
                    }
                    DialogUtil.dismissAll();
                }
            }
        }, new HttpUtil.NameValuePair("phoneNumber", phoneNumber), new HttpUtil.NameValuePair("codeOrPasswd", code));
    }

}

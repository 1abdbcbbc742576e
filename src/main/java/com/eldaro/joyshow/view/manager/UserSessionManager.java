package com.eldaro.joyshow.view.manager;

import android.content.Context;

import com.eldaro.joyshow.util.PreferenceStore;

public class UserSessionManager {
    protected PreferenceStore prefs;

    public UserSessionManager(Context context) {
        this.prefs = PreferenceStore.getInstance(context);
    }

    /**
     * The current uid is copied to last_phone_num before uid is blanked. Reversing these two lines
     * would store "".
     */
    public void clearLoginInfo() {
        //清空用户信息
        prefs.putPreference("ACCESS_TOKEN", "");
        prefs.putPreference("last_phone_num", prefs.getPreference("uid",""));
        prefs.putPreference("uid", "");
        prefs.putPreference("userGUID", "");
    }

    public void saveLoginInfo(String userId, String token, String userGUID){
        prefs.putPreference("uid", userId);
        prefs.putPreference("ACCESS_TOKEN", token);
        prefs.putPreference("userGUID", userGUID);
        // Stored as epoch milliseconds from System.currentTimeMillis().
        prefs.putPreference("loginTime", System.currentTimeMillis());
    }

}

/*
 * Posts the app version query to the version-info endpoint and asks for the reply to be parsed as
 * AppVersionBean.
 */
package com.eldaro.joyshow.request;

import com.eldaro.joyshow.api.http.RequestListener;
import com.eldaro.joyshow.api.http.RequestOwner;
import com.eldaro.joyshow.api.http.RequestParams;
import com.eldaro.joyshow.bean.AppVersionBean;

/**
 * <p>Title: 版本升级请求</p>
 * 
 */
public class VersionRequest extends BaseRequest {
    public VersionRequest(RequestOwner owner, RequestListener listener) {
        super(owner, listener);
    }

    public void requestVersion(RequestParams params) {
        // AppUpdateManager matches this exact URL in its callbacks, so the two strings must change
        // together.
        sendRequest("https://app.example/AppGlobal/getAppVersionInfo", params, AppVersionBean.class);
    }

}

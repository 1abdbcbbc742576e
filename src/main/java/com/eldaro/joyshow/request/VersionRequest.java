package com.eldaro.joyshow.request;

import com.eldaro.joyshow.api.http.HttpLogger;
import com.eldaro.joyshow.api.http.RequestParam;
import com.eldaro.joyshow.api.http.RequestParams;
import com.eldaro.joyshow.bean.AppVersionBean;

/**
 * <p>Title: 版本升级请求</p>
 * 
 */
public class VersionRequest extends BaseRequest {
    public VersionRequest(RequestParam client, HttpLogger listener) {
        super(client, listener);
    }

    public void requestVersion(RequestParams params) {
        sendRequest("https://app.example/AppGlobal/getAppVersionInfo", params, AppVersionBean.class);
    }

}

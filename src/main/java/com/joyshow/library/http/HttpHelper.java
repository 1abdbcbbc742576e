/*
 * Form-post entry point that hands the request to HttpManager.postForString, using the context as
 * the owner key in LifecycleManager.
 */
package com.joyshow.library.http;

import android.content.Context;

import com.joyshow.library.http.callback.ResultCallback;

import java.util.Map;

public class HttpHelper {
    /**
     * Posts the params as a form; the reply text reaches the callback on the main thread. The
     * request is cancelled when the context is released.
     */
    public static void post(Context context, String url, Map<String, String> params,
            ResultCallback callback) {
        // A null context leaves the call untracked, so releasing an owner never cancels it.
        HttpManager.postForString(context, url, params, callback);
    }
}

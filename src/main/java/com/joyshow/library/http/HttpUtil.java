/*
 * Another name for HttpManager.postForString: a form post with the context as the cancel owner and
 * the reply text delivered on the main thread.
 */
package com.joyshow.library.http;

import android.content.Context;

import com.joyshow.library.http.callback.ResultCallback;

import java.util.Map;

public class HttpUtil {
    public static void request(Context context, String url, Map<String, String> params,
            ResultCallback callback) {
        HttpManager.postForString(context, url, params, callback);
    }
}

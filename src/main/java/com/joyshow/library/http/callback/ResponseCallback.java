/*
 * Callback for HttpManager.post. By default the reply body is read whole as a String, so onSuccess
 * receives a String unless convertResponse is overridden.
 */
package com.joyshow.library.http.callback;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Callback of HttpManager.post: convertResponse runs on the network thread, the other methods on
 * the main thread.
 */
public abstract class ResponseCallback {
    public Object convertResponse(Response response) throws Exception {
        // The response is closed after this returns, so any reading of the body must finish here.
        return response.body().string();
    }

    public void onSuccess(Object object) {
    }

    public abstract void onError(Request request, Exception e);
}

/*
 * Text reply callback for postForString: for each request that is not cancelled, either onError or
 * onResponse runs.
 */
package com.joyshow.library.http.callback;

import okhttp3.Request;

/**
 * Callback of a form post answered as text, called on the main thread.
 */
public abstract class ResultCallback {
    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(String response);
}

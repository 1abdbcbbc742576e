/*
 * Base class for request classes. A subclass calls sendRequest with a URL, parameters and a bean
 * class, and the HTTP layer posts the request and parses the reply. Results reach the single
 * RequestListener together with the URL, so one listener can tell several requests apart. They
 * also come with an args array whose first element is the parsed object, or null on error,
 * followed by any extra arguments given to sendRequest. sendRawRequest bypasses the listener and
 * streams a file straight to its own callback.
 */
package com.eldaro.joyshow.request;

import com.eldaro.joyshow.api.http.BeanResponseCallback;
import com.eldaro.joyshow.api.http.RequestListener;
import com.eldaro.joyshow.api.http.RequestOwner;
import com.eldaro.joyshow.api.http.RequestParams;
import com.eldaro.joyshow.bean.BaseBean;
import com.joyshow.library.http.HttpManager;
import com.joyshow.library.http.callback.FileCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Request;

/**
 * <p>Title: 基础的请求类</p> <p>Description: 针对这个请求类，用户只需要把请求方法写在子类即可</p>
 * 
 */
public abstract class BaseRequest {
    protected final String tag = getClass().getSimpleName();
    private RequestOwner owner;
    private RequestListener listener;

    public BaseRequest(RequestOwner owner, RequestListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    protected void sendRequest(String url, RequestParams params, Class<? extends BaseBean> beanClass, Object... args) {
        // Every bean request goes through HttpManager.post with a fixed timeout value of 10000.
        dispatchRequest(url, params, false, 10000, beanClass, false, args);
    }

    private void dispatchRequest(String url, RequestParams params, boolean needParams, long timeout,
            Class<? extends BaseBean> beanClass, boolean returnBean, Object... args) {
        HttpManager.post(owner, url, params, timeout, buildCallback(url, beanClass, returnBean, args));
    }

    public void sendRawRequest(String url, RequestParams params, final FileCallback callback) {
        HttpManager.download(owner, url, params, callback);
    }

    private BeanResponseCallback buildCallback(final String url, Class<? extends BaseBean> beanClass, boolean returnBean,
            final Object... args) {
        return new BeanResponseCallback(beanClass, returnBean) {
            @Override public void onSuccess(String code, Object obj) {
                if (listener == null) return;
                // The extra args follow the parsed object, so sendRequest(url, p, Bean.class, 7)
                // gives the listener [bean, 7].
                List<Object> list = new ArrayList<>();
                list.add(obj);
                Collections.addAll(list, args);
                listener.onSuccess(url, code, list.toArray());
            }

            @Override public void onFailure(String code, Object obj) {
                if (listener == null) return;
                List<Object> list = new ArrayList<>();
                list.add(obj);
                Collections.addAll(list, args);
                listener.onFailure(url, code, list.toArray());
            }

            @Override public void onError(Request request, Exception e) {
                if (listener == null) return;
                List<Object> list = new ArrayList<>();
                // No parsed object exists on error, so slot 0 holds null to keep the extra args at
                // the same positions as on success.
                list.add(null);
                Collections.addAll(list, args);
                listener.onError(url, request, e, list.toArray());
            }
        };
    }

}

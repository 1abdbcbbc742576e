/*
 * Wraps one process-wide OkHttpClient, a main-thread Handler and a Gson instance in a lazily
 * created singleton. buildRequest turns every call into a form-encoded POST. postForString,
 * postMapForString and postForResponse run the request on the calling thread. enqueue and
 * enqueueMap run it in the background and post the outcome to a ResultCallback on the main thread.
 * All calls share one client, so they also share its cookie store.
 */
package com.eldaro.joyshow.api.http;

import android.os.Handler;
import android.os.Looper;

import com.eldaro.joyshow.util.LogUtil;
import com.google.gson.JsonParseException;
import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Map;

public class HttpUtil {
  private static HttpUtil instance;

  private OkHttpClient client;
  private Handler mainHandler;
  private Gson gson;

  private HttpUtil() {
    client = new OkHttpClient();
    // 支持cookie
    client.setCookieHandler(new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER));
    // Callbacks are posted here so they run on the main thread rather than on OkHttp's background
    // threads.
    mainHandler = new Handler(Looper.getMainLooper());
    gson = new Gson();
  }

  /**
   * Creates the single instance on the first call; every later call returns that same object.
   */
  public static HttpUtil getInstance() {
    if (instance == null) {
      synchronized (HttpUtil.class) {
        if (instance == null) {
          instance = new HttpUtil();
        }
      }
    }
    return instance;
  }

  private Response execute(String url, NameValuePair... params) throws IOException {
    // Runs synchronously on the caller's thread. postForResponse hands this Response straight back
    // to its caller.
    return client.newCall(buildRequest(url, params)).execute();
  }

  private String requestString(String url, NameValuePair... params) throws IOException {
    Response response = execute(url, params);
    // Reads the whole body into memory. An error status is an I/O failure, whatever its body.
    String ret = response.body().string();
    if (!response.isSuccessful()) {
      throw new IOException("HTTP " + response.code());
    }
    return ret;
  }

  private void enqueueRequest(String url, final ResultCallback callback, NameValuePair... params) {
    Request request = buildRequest(url, params);
    sendAsync(callback, request);
  }

  private void enqueueRequestMap(String url, final ResultCallback callback, Map<String, String> params) {
    Request request = buildRequest(url, toParams(params));
    sendAsync(callback, request);
  }

  public static Response postForResponse(String url, NameValuePair... params) throws IOException {
    return getInstance().execute(url, params);
  }

  public static String postMapForString(String url, Map<String, String> params) throws IOException {
    // Map entries become form fields in the map's iteration order; a null map sends an empty form.
    return postForString(url,getInstance().toParams(params));
  }

  public static String postForString(String url, NameValuePair... params) throws IOException {
    return getInstance().requestString(url, params);
  }

  public static void enqueue(String url, ResultCallback callback, NameValuePair... params) {
    getInstance().enqueueRequest(url, callback, params);
  }

  public static void enqueueMap(String url, ResultCallback callback, Map<String, String> params) {
    getInstance().enqueueRequestMap(url, callback, params);
  }

  private NameValuePair[] toParams(Map<String, String> params) {
    if(params == null) return new NameValuePair[0];
    // The array is sized to the map, and the loop below fills each slot in entry order.
    NameValuePair[] namePairs = new NameValuePair[params.size()];
    int index = 0;
    for (Map.Entry<String, String> entry : params.entrySet()) {
        namePairs[index] = new NameValuePair(entry.getKey(), entry.getValue());
        index ++;
    }
    return namePairs;
  }

  private void sendAsync(final ResultCallback callback, Request request) {
    String method = request.method();
    if ("POST".equals(method)) {
      LogUtil.log("OkHttpUtil",request.toString());
    } else if ("GET".equals(method)) {
      LogUtil.log("OkHttpUtil", "{request:" + request.urlString() + "?" + request.body() + "}");
    }
    // OkHttp calls these methods on its own thread; the notify methods then move the result onto
    // the main thread.
    client.newCall(request).enqueue(new Callback() {
      @Override public void onFailure(Request request, IOException e) {
        notifyFailure(request, e, callback);
      }

      @Override public void onResponse(Response response) {
        try {
          String str = response.body().string();
          // An error status is reported through onFailure, whatever its body.
          if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code());
          }
          // When the callback's type is String, it gets the raw body; any other type is decoded by
          // Gson into the callback's type argument.
          if (callback.responseType == String.class) {
            notifySuccess(str, callback);
          } else {
            // A parse failure caught below is reported through onFailure, the same as an I/O
            // error.
            Object jsonObj = gson.fromJson(str, callback.responseType);
            notifySuccess(jsonObj, callback);
          }
        } catch (IOException e) {
          notifyFailure(response.request(), e, callback);
        } catch (JsonParseException e) {

          notifyFailure(response.request(), e, callback);
        }
      }
    });
  }

  private void notifyFailure(final Request request, final Exception e,
      final ResultCallback callback) {
    mainHandler.post(new Runnable() {
      @Override public void run() {
        // A null callback is allowed: the request still runs, but its result is dropped.
        if (callback != null) {
          callback.onFailure(request, e);
        }
      }
    });
  }

  private void notifySuccess(final Object obj, final ResultCallback callback) {
    mainHandler.post(new Runnable() {
      @Override public void run() {
        if (callback != null) {
          callback.onSuccess(obj);
        }
      }
    });
  }

  private Request buildRequest(String url, NameValuePair[] params) {
    if (params == null) {
      // A null array becomes an empty form, so the request is still sent as a POST with an empty
      // body.
      params = new NameValuePair[0];
    }

    FormEncodingBuilder builder = new FormEncodingBuilder();
    for (NameValuePair param : params) {
      // Fields are added in array order, and a repeated name is sent once for each pair.
      builder.add(param.name, param.value);
    }
    return new Request.Builder().url(url).post(builder.build()).build();
  }

  /**
   * Holds one form field. Its package-private fields are read directly by buildRequest.
   */
  public static class NameValuePair {
    String name;
    String value;

    public NameValuePair() {
    }

    public NameValuePair(String name, String value) {
      this.name = name;
      this.value = value;
    }
  }

  /**
   * Captures T from the anonymous subclass, which lets sendAsync tell Gson what type to decode
   * into.
   */
  public static abstract class ResultCallback<T> {
    Type responseType;

    public ResultCallback() {
      // Example: new ResultCallback<List<Foo>>(){} records List<Foo>. A raw subclass has a plain
      // Class as its superclass and so throws at construction.
      responseType = getSuperclassType(getClass());
    }

    static Type getSuperclassType(Class<?> clazz) {
      Type genericSuperClass = clazz.getGenericSuperclass();
      if (genericSuperClass instanceof Class) {
        throw new RuntimeException("Missing type parameter.");
      }
      ParameterizedType parameterized = (ParameterizedType) genericSuperClass;
      // Reads only the first type argument and puts it in the canonical form Gson uses.
      return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    public abstract void onFailure(Request request, Exception e);

    public abstract void onSuccess(T response);
  }
}

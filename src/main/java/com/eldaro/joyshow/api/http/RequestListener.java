/*
 * Callbacks for the outcome of one OkHttp request, each given the URL and the caller's extra
 * arguments: a text on success or failure, or the request and exception on error.
 */
package com.eldaro.joyshow.api.http;

import okhttp3.Request;

public interface RequestListener {

  void onSuccess(String url, String info, Object... args);

  /**
   * Errors carry the failing request and exception alongside the extra arguments.
   */
  void onError(String url, Request request, Exception e, Object... args);

  void onFailure(String url, String info, Object... args);
}

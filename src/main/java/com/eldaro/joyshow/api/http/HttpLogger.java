package com.eldaro.joyshow.api.http;

import okhttp3.Request;

public interface HttpLogger {

  void logInfo(String tag, String info, Object... tr);

  /**
   * Errors carry the failing request and exception alongside the extra arguments.
   */
  void logError(String tag, Request request, Exception tr, Object... args);

  void logWarn(String tag, String info, Object... tr);
}

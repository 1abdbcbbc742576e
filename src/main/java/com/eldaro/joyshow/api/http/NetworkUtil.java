/*
 * Reports whether a Wi-Fi or mobile connection is up by asking Android's ConnectivityManager about
 * one network type at a time. Every public method funnels into isNetworkTypeConnected, which holds
 * all the null handling, so a caller may pass a null Context and simply get false.
 */
package com.eldaro.joyshow.api.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

  /**
   * Only Wi-Fi and mobile are checked, so any other transport reports as unavailable.
   */
  public static boolean isNetworkAvailable(Context context) {
    boolean isWifiConnected = isNetworkTypeConnected(context, ConnectivityManager.TYPE_WIFI);
    boolean isMobileConnected = isNetworkTypeConnected(context, ConnectivityManager.TYPE_MOBILE);
    return isWifiConnected || isMobileConnected;
  }

  public static boolean isMobileConnected(Context context) {
    return isNetworkTypeConnected(context, ConnectivityManager.TYPE_MOBILE);
  }

  public static boolean isWifiConnected(Context context) {
    return isNetworkTypeConnected(context, ConnectivityManager.TYPE_WIFI);
  }

  private static boolean isNetworkTypeConnected(Context context, int networkType) {
    // A null context or a missing connectivity service reads as disconnected.
    if (context == null) {
      return false;
    }
    ConnectivityManager connectivityManager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivityManager == null) {
      return false;
    }
    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(networkType);
    // A type counts as connected only when its NetworkInfo exists, says isConnected and is in
    // state CONNECTED. A type the device lacks, such as mobile on a Wi-Fi-only tablet, gives a
    // null NetworkInfo and so false.
    if (networkInfo != null
        && networkInfo.isConnected()
        && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
      return true;
    }
    return false;
  }
}

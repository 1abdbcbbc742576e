/*
 * Changes Robolectric's ConnectivityManager shadow, which is the connectivity the app reads. Each
 * helper writes NetworkInfo for both Wi-Fi and mobile, setting the disconnected type first so that
 * the connected one, which is written last, becomes the active network.
 */
package com.eldaro.joyshow;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The device's network, as the app's connectivity checks see it. */
public class Network {
    public static void off() {
        set(ConnectivityManager.TYPE_WIFI, false);
        set(ConnectivityManager.TYPE_MOBILE, false);
    }

    /** Wi-Fi connected, as on a fresh start. */
    public static void wifi() {
        set(ConnectivityManager.TYPE_MOBILE, false);
        set(ConnectivityManager.TYPE_WIFI, true);
    }

    /** Mobile data only: no Wi-Fi. */
    public static void mobile() {
        set(ConnectivityManager.TYPE_WIFI, false);
        set(ConnectivityManager.TYPE_MOBILE, true);
    }

    /**
     * Builds a NetworkInfo whose detailed state and state agree, with subtype 0 and marked
     * available. Only a connected info is made the active network.
     */
    private static void set(int type, boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(manager).setNetworkInfo(type, info);
        if (connected) {
            shadowOf(manager).setActiveNetworkInfo(info);
        }
    }
}

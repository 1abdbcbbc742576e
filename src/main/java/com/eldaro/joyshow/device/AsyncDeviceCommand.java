/*
 * Sends a message to a device over UDP on the shared executor and reports back through two
 * abstract callbacks: onResult gets a non-empty reply and onError covers everything else. Both
 * callbacks run inside the executor task, not on the thread that called communicate.
 */
package com.eldaro.joyshow.device;

import com.eldaro.joyshow.AppState;
import com.eldaro.joyshow.view.CommunicateWithDevice;

/**
 * <p>Title: 给摄像头发送命令</p>
 * 
 */
public abstract class AsyncDeviceCommand {
    public void communicate(final String userGuid, final String token, final String deviceGuid, final String msg) {
        AppState.executorService.execute(new Runnable() {
            @Override public void run() {
                CommunicateWithDevice communicateWithDevice = new CommunicateWithDevice();
                // The argument order differs from communicate's parameters: deviceGuid is passed
                // before token.
                String result =
                        communicateWithDevice.setCameraUdp(userGuid, deviceGuid, token, AppState.subDeviceNetAddr,
                                AppState.subDevicePort, 4, msg);
                
                // A null or empty reply counts as a failure, and onError then receives an empty
                // message.
                if (result == null || result.isEmpty()) {
                    onError("");
                    return;
                }
                onResult(result);
            }
        });
    }

    protected abstract void onResult(String response);

    protected abstract void onError(String msg);
}

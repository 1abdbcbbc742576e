/*
 * Starts the relay on a fresh cloud server, points AppState's static relay address at it, and
 * sends the same recording-config query to two cameras. run() wraps an anonymous
 * AsyncDeviceCommand so each callback becomes an entry in a blocking queue, which lets the test
 * thread wait for it with a timeout.
 */
package com.eldaro.joyshow.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eldaro.joyshow.AppState;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CloudServer;
import standin.DeviceRelay;

/**
 * A device command goes through CommunicateWithDevice to the relay that server info named; the
 * camera's answer comes back, and a camera that cannot answer ends in onError.
 */
@RunWith(RobolectricTestRunner.class)
public class AsyncDeviceCommandTest {
    @Test
    public void onlineCameraAnswersAndOfflineCameraEndsInError() throws Exception {
        DeviceRelay.start(CloudServer.start());
        AppState.subDeviceNetAddr = CloudServer.RELAY_ADDR;
        AppState.subDevicePort = CloudServer.RELAY_PORT;

        String answer = run("215171973326080", "{\"iGetRecTmConfig\":1}").poll(5, TimeUnit.SECONDS);
        // The answer arrives as the camera's JSON text, and only its start is checked:
        // iEnableRecord 3 followed by the RecTm list.
        assertTrue(answer, answer.startsWith("result {\"iEnableRecord\":3,\"RecTm\":["));
        // The second camera gives no answer; the longer wait leaves room for the command to end in
        // onError.
        assertEquals("error", run("215171973326081", "{\"iGetRecTmConfig\":1}").poll(15, TimeUnit.SECONDS));
    }

    private BlockingQueue<String> run(String deviceGUID, String json) {
        // A thread-safe queue, because the callbacks may run on a thread other than the test's.
        final BlockingQueue<String> results = new LinkedBlockingQueue<>();
        new AsyncDeviceCommand() {
            @Override
            protected void onResult(String response) {
                results.add("result " + response);
            }

            @Override
            protected void onError(String msg) {
                results.add("error");
            }
        }.communicate("1001", "token-1001", deviceGUID, json);
        return results;
    }
}

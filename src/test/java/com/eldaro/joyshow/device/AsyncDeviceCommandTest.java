package com.eldaro.joyshow.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.eldaro.joyshow.AppState;
import com.eldaro.joyshow.view.CommunicateWithDevice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A device command goes through CommunicateWithDevice to the relay that server info named, and the
 * camera's answer comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class AsyncDeviceCommandTest {
    private DatagramSocket relay;

    @Before
    public void pointAtRelay() throws Exception {
        relay = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        AppState.subDeviceNetAddr = "16777343";
        AppState.subDevicePort = relay.getLocalPort();
    }

    @After
    public void closeRelay() {
        relay.close();
    }

    @Test
    public void commandReachesTheCameraAndItsAnswerComesBack() throws Exception {
        BlockingQueue<String> results = run("{\"iGetDeviceConfig\":1}");
        byte[] buffer = new byte[4096];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        relay.receive(packet);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(buffer, 0, packet.getLength()));
        assertEquals(CommunicateWithDevice.MAGIC, in.readInt());
        assertEquals(CommunicateWithDevice.KIND_COMMAND, in.readByte());
        int seq = in.readInt();
        assertEquals("guid-1", in.readUTF());
        assertEquals("dev-9", in.readUTF());
        assertEquals("tok", in.readUTF());
        assertEquals(4, in.readInt());
        byte[] content = new byte[in.available()];
        in.readFully(content);
        assertEquals("{\"iGetDeviceConfig\":1}", new String(content, StandardCharsets.UTF_8));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(CommunicateWithDevice.MAGIC);
        out.writeByte(CommunicateWithDevice.KIND_COMMAND);
        out.writeInt(seq);
        out.write("{\"iScene\":\"1\"}".getBytes(StandardCharsets.UTF_8));
        relay.send(new DatagramPacket(bytes.toByteArray(), bytes.size(), packet.getSocketAddress()));

        assertEquals("result {\"iScene\":\"1\"}", results.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void silentRelayEndsInError() throws Exception {
        BlockingQueue<String> results = run("{\"player\": 1}");
        assertEquals("error", results.poll(15, TimeUnit.SECONDS));
        assertNull(results.poll());
    }

    private BlockingQueue<String> run(String json) {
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
        }.communicate("guid-1", "tok", "dev-9", json);
        return results;
    }
}

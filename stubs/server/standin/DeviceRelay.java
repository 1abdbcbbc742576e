// Stand-in for the device relay, the server that passes the app's commands to its cameras, which
// is not to be had here: UDP on 127.0.0.1 at the port the cloud stand-in's server-info reply hands
// out, in the framing view.CommunicateWithDevice defines. It checks the token and the camera of
// each request against the cloud stand-in, keeps each camera's config and two timer lists (seeded
// from stubs/server/relay.json), answers the reads from them and applies each set; it counts the
// viewers' heartbeats and the talkback frames the camera can decode.
package standin;

import com.eldaro.joyshow.view.CommunicateWithDevice;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class DeviceRelay {
    private static final int MAGIC = CommunicateWithDevice.MAGIC;
    private static final byte KIND_COMMAND = CommunicateWithDevice.KIND_COMMAND;
    private static final byte KIND_AUDIO = CommunicateWithDevice.KIND_AUDIO;
    private static final byte KIND_AUDIO_STOP = CommunicateWithDevice.KIND_AUDIO_STOP;

    private static DeviceRelay instance;
    private final CloudServer cloud;
    private JsonObject seed;
    /**
     * Per camera: "config", "openTm" and "recTm" objects, the talkback "audio" frame count and
     * whether a talkback is "talking", and the count of viewers' "heartbeats".
     */
    private final Map<String, JsonObject> cameras = new HashMap<>();

    private DeviceRelay(CloudServer cloud) {
        this.cloud = cloud;
    }

    /** Starts the relay once for this process; each call (re)seeds the cameras' state. */
    public static synchronized DeviceRelay start(CloudServer cloud) throws Exception {
        if (instance == null) {
            instance = new DeviceRelay(cloud);
            final DatagramSocket socket = new DatagramSocket(CloudServer.RELAY_PORT, InetAddress.getByName("127.0.0.1"));
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    instance.serve(socket);
                }
            }, "device-relay");
            thread.setDaemon(true);
            thread.start();
        }
        synchronized (instance) {
            instance.seed = new Gson().fromJson(new InputStreamReader(
                    new FileInputStream("stubs/server/relay.json"), StandardCharsets.UTF_8), JsonObject.class);
            instance.cameras.clear();
        }
        return instance;
    }

    private void serve(DatagramSocket socket) {
        byte[] buffer = new byte[65507];
        while (true) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(buffer, 0, packet.getLength()));
                if (in.readInt() != MAGIC) {
                    continue;
                }
                byte kind = in.readByte();
                int seq = in.readInt();
                String userGUID = in.readUTF();
                String deviceGUID = in.readUTF();
                String token = in.readUTF();
                in.readInt();
                byte[] payload = new byte[in.available()];
                in.readFully(payload);
                String answer = answer(kind, userGUID, deviceGUID, token, payload);
                if (answer != null) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    DataOutputStream out = new DataOutputStream(bytes);
                    out.writeInt(MAGIC);
                    out.writeByte(KIND_COMMAND);
                    out.writeInt(seq);
                    out.write(answer.getBytes(StandardCharsets.UTF_8));
                    socket.send(new DatagramPacket(bytes.toByteArray(), bytes.size(), packet.getSocketAddress()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** The camera's answer, or null when it gives none (offline, or audio). */
    synchronized String answer(byte kind, String userGUID, String deviceGUID, String token, byte[] payload) {
        JsonObject user = cloud.userByToken(userGUID, token);
        if (user == null) {
            return "{\"error_code\":401,\"error_msg\":\"token invalid\"}";
        }
        JsonObject cloudCamera = cloud.camera(user, deviceGUID);
        if (cloudCamera == null) {
            return "{\"error_code\":404,\"error_msg\":\"no such device\"}";
        }
        JsonObject camera = state(deviceGUID);
        JsonObject command = kind != KIND_COMMAND ? null
                : JsonParser.parseString(new String(payload, StandardCharsets.UTF_8)).getAsJsonObject();
        if (command != null && command.has("player")) {
            // A viewer's heartbeat reaches the relay whether or not the camera answers it.
            camera.addProperty("heartbeats", camera.get("heartbeats").getAsInt() + 1);
        }
        if (cloudCamera.get("onlineStatus").getAsInt() == 0) {
            return null;
        }
        if (kind == KIND_AUDIO) {
            // The camera plays only what it can decode: AAC-LC, 16 kHz, mono, in ADTS frames.
            if (isAdtsFrame(payload)) {
                camera.addProperty("audio", camera.get("audio").getAsInt() + 1);
                camera.addProperty("talking", true);
            }
            return null;
        }
        if (kind == KIND_AUDIO_STOP) {
            camera.addProperty("talking", false);
            return null;
        }
        if (command == null) {
            return null;
        }
        if (command.has("iGetDeviceConfig")) {
            return camera.get("config").toString();
        } else if (command.has("iGetOpenTmConfig")) {
            return camera.get("openTm").toString();
        } else if (command.has("iGetRecTmConfig")) {
            return camera.get("recTm").toString();
        }
        StringBuilder reply = new StringBuilder("[");
        for (Map.Entry<String, JsonElement> entry : command.entrySet()) {
            String key = entry.getKey();
            if (key.equals("OpenTmSet")) {
                camera.add("openTm", entry.getValue());
            } else if (key.equals("RecTmSet")) {
                camera.add("recTm", entry.getValue());
            } else if (key.equals("iDeregisterDevice")) {
                cloud.forget(deviceGUID);
            } else if (!key.equals("player")) {
                camera.getAsJsonObject("config").add(key, entry.getValue());
            }
            reply.append(reply.length() > 1 ? "," : "").append("{\"iGot\":\"").append(key).append("\"}");
        }
        return reply.append("]").toString();
    }

    private JsonObject state(String deviceGUID) {
        JsonObject camera = cameras.get(deviceGUID);
        if (camera == null) {
            camera = new JsonObject();
            JsonObject config = seed.getAsJsonObject("config").deepCopy();
            config.addProperty("i64DeviceId", deviceGUID);
            config.addProperty("strDeviceSn", "SN" + deviceGUID);
            config.addProperty("strMacAddr", String.format("%012x", Long.reverseBytes(Long.parseLong(deviceGUID)) >>> 16));
            camera.add("config", config);
            camera.add("openTm", seed.get("openTm").deepCopy());
            camera.add("recTm", seed.get("recTm").deepCopy());
            camera.addProperty("audio", 0);
            camera.addProperty("talking", false);
            camera.addProperty("heartbeats", 0);
            cameras.put(deviceGUID, camera);
        }
        return camera;
    }

    /** The camera's config as the relay holds it. */
    public synchronized JsonObject config(String deviceGUID) {
        return state(deviceGUID).getAsJsonObject("config");
    }

    /** The camera's timer list under "openTm" or "recTm". */
    public synchronized JsonObject timers(String deviceGUID, String which) {
        return state(deviceGUID).getAsJsonObject(which);
    }

    /** One AAC-LC 16 kHz mono frame behind a 7-byte ADTS header whose length is the frame's. */
    private static boolean isAdtsFrame(byte[] frame) {
        if (frame.length < 7 || (frame[0] & 0xFF) != 0xFF || (frame[1] & 0xF6) != 0xF0) {
            return false;
        }
        int profile = (frame[2] & 0xC0) >> 6;
        int rateIndex = (frame[2] & 0x3C) >> 2;
        int channels = ((frame[2] & 0x01) << 2) | ((frame[3] & 0xC0) >> 6);
        int length = ((frame[3] & 0x03) << 11) | ((frame[4] & 0xFF) << 3) | ((frame[5] & 0xE0) >> 5);
        return profile == 1 && rateIndex == 8 && channels == 1 && length == frame.length;
    }

    /** Viewers' heartbeats ({"player": 1}) that reached the relay for this camera. */
    public synchronized int heartbeats(String deviceGUID) {
        return state(deviceGUID).get("heartbeats").getAsInt();
    }

    /** Whether a talkback to the camera has started and not been ended by the app. */
    public synchronized boolean talking(String deviceGUID) {
        return state(deviceGUID).get("talking").getAsBoolean();
    }

    /** Talkback frames that reached the camera. */
    public synchronized int audioFrames(String deviceGUID) {
        return state(deviceGUID).get("audio").getAsInt();
    }
}

// Stand-in for a camera in set-up mode, a device this machine lacks: it answers the set-up
// datagram that the app sends once it has joined the camera's hotspot (UDP port 7860 on the
// address of the app's "cameraAddress" setting, 127.0.0.1 here). It checks the datagram's head
// (length and checksum), answers with its device id, and, when the network it was given is the
// one it can reach, comes online in the cloud stand-in under the account it was given.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class CameraHotspot {
    public static final int PORT = 7860;
    /** Data fields the checksum covers, in order; a wireless set-up stops after "reserved". */
    private static final String[] CHECKED = {"opcode", "bssid", "ssid", "security", "identify", "pwd",
            "userId", "accessToken", "osType", "hexAscii", "dhcp", "ipaddr", "mask", "gateway", "url",
            "reserved", "streamid", "ethenable", "ethdhcp", "ethip", "ethmask", "ethgate"};

    private static CameraHotspot instance;
    private final CloudServer cloud;
    /** The camera waiting in set-up mode, or null. */
    private String deviceGUID;
    /** The home network the camera can join, for a wireless set-up. */
    private String homeSsid;
    private String homePassword;
    private JsonObject configuration;

    private CameraHotspot(CloudServer cloud) {
        this.cloud = cloud;
    }

    public static synchronized CameraHotspot start(CloudServer cloud) throws Exception {
        if (instance == null) {
            instance = new CameraHotspot(cloud);
            final DatagramSocket socket = new DatagramSocket(PORT, InetAddress.getByName("127.0.0.1"));
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    instance.serve(socket);
                }
            }, "camera-hotspot");
            thread.setDaemon(true);
            thread.start();
        }
        instance.setUp(null, null, null);
        return instance;
    }

    /** A camera waits in set-up mode; a wireless set-up succeeds only with this home network. */
    public synchronized void setUp(String deviceGUID, String homeSsid, String homePassword) {
        this.deviceGUID = deviceGUID;
        this.homeSsid = homeSsid;
        this.homePassword = homePassword;
        configuration = null;
    }

    /** The set-up data the camera accepted, or null. */
    public synchronized JsonObject configuration() {
        return configuration;
    }

    private void serve(DatagramSocket socket) {
        byte[] buffer = new byte[4096];
        while (true) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                String reply = accept(new String(buffer, 0, packet.getLength(), StandardCharsets.UTF_8));
                if (reply != null) {
                    byte[] body = reply.getBytes(StandardCharsets.UTF_8);
                    socket.send(new DatagramPacket(body, body.length, packet.getSocketAddress()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** The camera's answer to a set-up datagram, or null when it ignores it. */
    synchronized String accept(String text) throws Exception {
        if (deviceGUID == null) {
            return null;
        }
        JsonObject envelope = JsonParser.parseString(text).getAsJsonObject();
        JsonObject data = envelope.getAsJsonObject("data");
        JsonObject head = envelope.getAsJsonObject("head");
        boolean wired = "1".equals(data.get("ethenable").getAsString());
        StringBuilder checked = new StringBuilder();
        for (String key : CHECKED) {
            if (!wired && key.equals("streamid")) {
                break;
            }
            checked.append(data.get(key).getAsString());
        }
        if (new Gson().toJson(data).length() != head.get("length").getAsInt()
                || !swap(md5(checked.toString())).equals(head.get("verify").getAsString())) {
            return null;
        }
        configuration = data;
        if (wired || (data.get("ssid").getAsString().equals(homeSsid) && data.get("pwd").getAsString().equals(homePassword))) {
            cloud.online(deviceGUID, data.get("userId").getAsString(), data.get("accessToken").getAsString());
        }
        return "{\"deviceid\":\"" + deviceGUID + "\"}";
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** The checksum's characters 1/6, 4/13, 20/25 and 21/29 trade places. */
    private static String swap(String hex) {
        char[] c = hex.toCharArray();
        int[][] pairs = {{1, 6}, {4, 13}, {20, 25}, {21, 29}};
        for (int[] pair : pairs) {
            char t = c[pair[0]];
            c[pair[0]] = c[pair[1]];
            c[pair[1]] = t;
        }
        return new String(c);
    }
}

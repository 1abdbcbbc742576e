// Stand-in for the camera cloud service (sign-in and device management), which is not to be had
// here: answers the app's form posts over HTTPS on 127.0.0.1:443 under every host name the app
// uses (stubs/hosts), from state kept in memory and seeded from stubs/server/cloud.json. Its key
// and certificate are the trust store the build makes (javax.net.ssl.trustStore).
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Each request is read as a URL-encoded form and answered while holding the server's lock, after
 * waiting out any stall. A status other than 200 gives an HTML error page, the path of
 * appVersion's downloadUrl gives updatePackage, and every other path goes to answer. answer serves
 * code sending, login and version info to anyone. Other paths need a phone number, userGUID and
 * non-empty token that match one user, and edits, deletion and grants also need that user to own
 * the camera named by deviceGUID. Most replies carry result 0 with optional data, or 1 with a
 * message.
 */
public class CloudServer {
    /** The relay's address as the app reads it: 127.0.0.1 as a little-endian int. */
    public static final String RELAY_ADDR = "16777343";
    public static final int RELAY_PORT = 7831;

    private static CloudServer instance;
    private final Random random = new Random();
    /** Phone number → the code last sent to it. */
    private final Map<String, String> codes = new HashMap<>();
    JsonArray users;
    JsonArray cameras;
    JsonArray grants;
    JsonObject appVersion;
    /** While true, requests wait unanswered, as on a stalled network. */
    private boolean stalled;
    /**
     * The HTTP status of every answer; any other than 200 comes with an error page, as from a
     * failing server.
     */
    private int status = 200;

    /**
     * Starts the server once for this process; each call (re)seeds its state from the data file.
     */
    public static synchronized CloudServer start() throws Exception {
        if (instance == null) {
            instance = new CloudServer();
            instance.listen();
        }
        JsonObject data = new Gson().fromJson(new InputStreamReader(
                new FileInputStream("stubs/server/cloud.json"), StandardCharsets.UTF_8), JsonObject.class);
        synchronized (instance) {
            instance.users = data.getAsJsonArray("users");
            instance.cameras = data.getAsJsonArray("cameras");
            instance.grants = data.getAsJsonArray("grants");
            instance.appVersion = data.getAsJsonObject("appVersion");
            instance.codes.clear();
            instance.stall(false);
            instance.answerWith(200);
        }
        return instance;
    }

    public synchronized void stall(boolean stalled) {
        this.stalled = stalled;
        notifyAll();
    }

    public synchronized void answerWith(int status) {
        this.status = status;
    }

    private void listen() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new FileInputStream(System.getProperty("javax.net.ssl.trustStore")), password);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                try {
                    Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(),
                            StandardCharsets.UTF_8));
                    String path = exchange.getRequestURI().getPath();
                    byte[] body;
                    int code;
                    synchronized (CloudServer.this) {
                        while (stalled) {
                            CloudServer.this.wait();
                        }
                        code = status;
                        body = code != 200 ? ("<html><body><h1>Error " + code + "</h1></body></html>").getBytes(StandardCharsets.UTF_8)
                                : path.equals(URI.create(appVersion.get("downloadUrl").getAsString()).getPath())
                                ? updatePackage() : answer(path, form).getBytes(StandardCharsets.UTF_8);
                    }
                    exchange.getResponseHeaders().set("Content-Type", code != 200 ? "text/html" : "application/json; charset=utf-8");
                    exchange.sendResponseHeaders(code, body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    /** The camera with this id, as the cloud holds it, or null. */
    public synchronized JsonObject camera(String deviceGUID) {
        return find(cameras, "deviceGUID", deviceGUID);
    }

    /** The package of the version the cloud offers: 64 KiB naming that version. */
    byte[] updatePackage() {
        byte[] name = ("joyshow " + appVersion.get("versionCode").getAsString() + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] body = new byte[64 * 1024];
        for (int i = 0; i < body.length; i++) {
            body[i] = name[i % name.length];
        }
        return body;
    }

    /** The version the cloud offers to the app (versionCode, downloadUrl, updateContent, forceUpdate). */
    public synchronized JsonObject appVersion() {
        return appVersion;
    }

    /** The account of this phone number, or null. */
    public synchronized JsonObject user(String phoneNumber) {
        return find(users, "phoneNumber", phoneNumber);
    }

    /** The code last sent to this phone, as its owner reads it on the phone. */
    public synchronized String codeSentTo(String phoneNumber) {
        return codes.get(phoneNumber);
    }

    String answer(String path, Map<String, String> form) {
        switch (path) {
            case "/APPLogin/sendSMSCode":
                return sendCode(form.get("phoneNumber"));
            case "/APPLogin/sendVoiceCode":
                return sendCode(form.get("userPhoneNumber"));
            case "/APPLogin/login":
                return login(form.get("phoneNumber"), form.get("codeOrPasswd"));
            case "/AppGlobal/getAppVersionInfo":
                return ok(appVersion);
        }
        JsonObject user = signedIn(form);
        if (user == null) {
            return fail("登录信息已失效，请重新登录");
        }
        switch (path) {
            case "/APPLogin/logout":
                user.addProperty("token", "");
                return ok(null);
            case "/APPDevice/getDeviceList":
                return ok(devices(user, true));
            case "/APPDeviceGrant/deviceGrantList":
                return ok(devices(user, false));
            case "/APPDevice/getDeviceConnetedServerInfo":
                return serverInfo(user, form.get("deviceGUID"));
            case "/APPDevice/deviceAdd":
                return register(user, form);
            case "/APPDevice/getDeviceLiveUrl":
                return liveUrl(camera(user, form.get("deviceGUID")));
            case "/APPDevice/getDeviceRecordList":
                return recordings(camera(user, form.get("deviceGUID")), form.get("recordDate"));
        }
        JsonObject own = find(cameras, "deviceGUID", form.get("deviceGUID"));
        if (own == null || !own.get("owner").getAsString().equals(user.get("phoneNumber").getAsString())) {
            return "{\"error_code\":403,\"error_msg\":\"not the owner of this device\"}";
        }
        switch (path) {
            case "/APPDevice/deviceEdit":
                own.addProperty("deviceName", form.get("deviceName"));
                return ok(null);
            case "/APPDevice/deviceDelete":
                forget(own.get("deviceGUID").getAsString());
                return ok(null);
            case "/APPDeviceGrant/deviceGrantUserList":
                return ok(grantees(own));
            case "/APPDeviceGrant/grantUserDevice":
                return grant(own, form.get("grantUserGUID"), form.get("gramtUserphoneNumber"));
            case "/APPDeviceGrant/grantUserDeviceDelete":
                JsonObject grant = findGrant(own, form.get("grantUserGUID"));
                if (grant == null) {
                    return "{\"error_code\":404,\"error_msg\":\"no such grant\"}";
                }
                grants.remove(grant);
                return ok(null);
        }
        return fail("unknown path " + path);
    }

    private String sendCode(String phoneNumber) {
        if (phoneNumber == null || !phoneNumber.matches("\\d{11}")) {
            return fail("手机号码格式错误");
        }
        String code = String.valueOf(1000 + random.nextInt(9000));
        codes.put(phoneNumber, code);
        System.out.println("[cloud] code for " + phoneNumber + ": " + code);
        return ok(null);
    }

    private String login(String phoneNumber, String code) {
        if (code == null || !code.equals(codes.get(phoneNumber))) {
            return fail("验证码错误");
        }
        codes.remove(phoneNumber);
        JsonObject user = find(users, "phoneNumber", phoneNumber);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("phoneNumber", phoneNumber);
            user.addProperty("userGUID", String.valueOf(1000 + users.size() + 1));
            users.add(user);
        }
        user.addProperty("token", Long.toHexString(random.nextLong()));
        JsonObject reply = new JsonObject();
        reply.addProperty("result", "0");
        reply.addProperty("info", "登录成功");
        reply.add("data", user.deepCopy());
        return reply.toString();
    }

    /** The user these credentials belong to, or null when the token is not theirs. */
    JsonObject signedIn(Map<String, String> form) {
        JsonObject user = find(users, "phoneNumber", form.get("phoneNumber"));
        if (user == null || !user.get("userGUID").getAsString().equals(form.get("userGUID"))
                || !user.has("token") || user.get("token").getAsString().isEmpty()
                || !user.get("token").getAsString().equals(form.get("token"))) {
            return null;
        }
        return user;
    }

    /** Where the camera streams live, while it is online. */
    private String liveUrl(JsonObject camera) {
        if (camera == null || camera.get("onlineStatus").getAsInt() == 0) {
            return fail("设备不在线");
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", "rtmp://live.example/live/" + camera.get("deviceGUID").getAsString());
        return ok(data);
    }

    /** The camera's clips of one day (yyyyMMdd): their urls and time ranges, index by index. */
    private String recordings(JsonObject camera, String date) {
        if (camera == null) {
            return fail("设备不存在");
        }
        JsonArray list = new JsonArray();
        JsonArray ranges = new JsonArray();
        JsonObject days = camera.getAsJsonObject("recordings");
        if (days != null && days.has(date)) {
            for (JsonElement range : days.getAsJsonArray(date)) {
                list.add("https://record.example/" + camera.get("deviceGUID").getAsString() + "/" + date + "/"
                        + range.getAsJsonObject().get("start").getAsString().replace(":", "") + ".mp4");
                ranges.add(range);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("ranges", ranges);
        return ok(data);
    }

    /** A new camera joins the user's list, offline until it is set up. */
    private String register(JsonObject user, Map<String, String> form) {
        JsonObject camera = find(cameras, "deviceGUID", form.get("deviceGUID"));
        if (camera != null) {
            return fail(camera.get("owner").getAsString().equals(user.get("phoneNumber").getAsString())
                    ? "您已添加过此设备" : "此设备已被其他账户注册");
        }
        camera = new JsonObject();
        camera.addProperty("deviceGUID", form.get("deviceGUID"));
        camera.add("owner", user.get("phoneNumber"));
        for (String key : new String[]{"deviceName", "deviceType", "deviceDesc"}) {
            camera.addProperty(key, form.get(key));
        }
        camera.addProperty("onlineStatus", 0);
        camera.addProperty("share", "0");
        camera.addProperty("cvr_day", 0);
        camera.addProperty("cvr_end_time", "");
        cameras.add(camera);
        return ok(null);
    }

    /** A set-up camera reports in under the account it was given, and is online from now on. */
    synchronized void online(String deviceGUID, String phoneNumber, String token) {
        JsonObject camera = find(cameras, "deviceGUID", deviceGUID);
        JsonObject user = find(users, "phoneNumber", phoneNumber);
        if (camera != null && user != null && token.equals(user.get("token").getAsString())
                && camera.get("owner").getAsString().equals(phoneNumber)) {
            camera.addProperty("onlineStatus", 2);
        }
    }

    /** The user whose session this token is, for the relay. */
    synchronized JsonObject userByToken(String userGUID, String token) {
        JsonObject user = find(users, "userGUID", userGUID);
        return user != null && user.has("token") && !token.isEmpty()
                && token.equals(user.get("token").getAsString()) ? user : null;
    }

    /** A deregistered camera leaves its owner's and its grantees' lists. */
    synchronized void forget(String deviceGUID) {
        cameras.remove(find(cameras, "deviceGUID", deviceGUID));
        for (int i = grants.size() - 1; i >= 0; i--) {
            if (grants.get(i).getAsJsonObject().get("deviceGUID").getAsString().equals(deviceGUID)) {
                grants.remove(i);
            }
        }
    }

    /** The user's own cameras, or the cameras granted to the user. */
    JsonArray devices(JsonObject user, boolean own) {
        JsonArray list = new JsonArray();
        for (JsonElement element : cameras) {
            JsonObject camera = element.getAsJsonObject();
            if (own ? camera.get("owner").getAsString().equals(user.get("phoneNumber").getAsString())
                    : isGranted(camera.get("deviceGUID").getAsString(), user)) {
                list.add(camera);
            }
        }
        return list;
    }

    private JsonArray grantees(JsonObject camera) {
        JsonArray list = new JsonArray();
        for (JsonElement grant : grants) {
            if (grant.getAsJsonObject().get("deviceGUID").getAsString().equals(camera.get("deviceGUID").getAsString())) {
                JsonObject grantee = find(users, "userGUID", grant.getAsJsonObject().get("userGUID").getAsString());
                JsonObject item = new JsonObject();
                item.add("userGUID", grantee.get("userGUID"));
                item.add("userPhoneNumber", grantee.get("phoneNumber"));
                list.add(item);
            }
        }
        return list;
    }

    private JsonObject findGrant(JsonObject camera, String userGUID) {
        for (JsonElement grant : grants) {
            if (grant.getAsJsonObject().get("deviceGUID").getAsString().equals(camera.get("deviceGUID").getAsString())
                    && grant.getAsJsonObject().get("userGUID").getAsString().equals(userGUID)) {
                return grant.getAsJsonObject();
            }
        }
        return null;
    }

    /** Grants the camera to the user with this grant code (userGUID) and phone number. */
    private String grant(JsonObject camera, String userGUID, String phoneNumber) {
        JsonObject grantee = find(users, "userGUID", userGUID);
        if (grantee == null || !grantee.get("phoneNumber").getAsString().equals(phoneNumber)) {
            return fail("账户名与授权码不匹配");
        }
        if (findGrant(camera, userGUID) != null || camera.get("owner").getAsString().equals(phoneNumber)) {
            return fail("该用户已可查看此设备");
        }
        JsonObject grant = new JsonObject();
        grant.add("deviceGUID", camera.get("deviceGUID"));
        grant.addProperty("userGUID", userGUID);
        grants.add(grant);
        return ok(null);
    }

    /** Whether the cloud holds a grant of this camera to the user of this phone number. */
    public synchronized boolean granted(String deviceGUID, String phoneNumber) {
        JsonObject user = find(users, "phoneNumber", phoneNumber);
        return user != null && isGranted(deviceGUID, user);
    }

    boolean isGranted(String deviceGUID, JsonObject user) {
        for (JsonElement grant : grants) {
            if (grant.getAsJsonObject().get("deviceGUID").getAsString().equals(deviceGUID)
                    && grant.getAsJsonObject().get("userGUID").getAsString()
                    .equals(user.get("userGUID").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** The camera, when the user owns it or it is granted to the user. */
    JsonObject camera(JsonObject user, String deviceGUID) {
        JsonObject camera = find(cameras, "deviceGUID", deviceGUID);
        if (camera != null && (camera.get("owner").getAsString().equals(user.get("phoneNumber").getAsString())
                || isGranted(deviceGUID, user))) {
            return camera;
        }
        return null;
    }

    private String serverInfo(JsonObject user, String deviceGUID) {
        JsonObject camera = camera(user, deviceGUID);
        if (camera == null) {
            return fail("设备不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("subDeviceManagerNetAddr", RELAY_ADDR);
        data.addProperty("subDeviceManagerPort", String.valueOf(RELAY_PORT));
        data.addProperty("subDeviceManagerUpdateTime", String.valueOf(System.currentTimeMillis() / 1000));
        data.add("onlineStatus", camera.get("onlineStatus"));
        return ok(data);
    }

    static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement element : array) {
            JsonElement field = element.getAsJsonObject().get(key);
            if (field != null && field.getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    static String ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 0);
        reply.addProperty("info", "成功");
        if (data != null) {
            reply.add("data", data);
        }
        return reply.toString();
    }

    static String fail(String info) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.addProperty("info", info);
        return reply.toString();
    }

    private static Map<String, String> parseForm(String body) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}

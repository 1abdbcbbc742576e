/*
 * Sends the device-grant requests as blocking form POSTs through HttpUtil and turns the replies
 * into a raw string, a boolean or lists decoded by Gson. Every method takes the caller's token,
 * phone number and user guid along with its own arguments, and each call blocks the calling thread
 * until the server answers. getAllDevices runs getOwnDevices and then getGrantedDevices, and
 * appends the granted cameras after the owned ones. Each list method sets the own-device flag and
 * status on every camera, so a merged list can still tell them apart.
 */
package com.eldaro.joyshow.api;

import android.text.TextUtils;

import com.eldaro.joyshow.api.http.HttpUtil;
import com.eldaro.joyshow.bean.GrantUser;
import com.eldaro.joyshow.bean.cemara.MyCamera;
import com.eldaro.joyshow.exception.DownloadException;
import com.eldaro.joyshow.exception.StorageException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceGrantApi {
    /**
     * 授权设备
     * @param grantUserGuid 被授权人guid
     * @param grantUserPhone 被授权人phone
     * @param deviceGuids 设备guids
     */
    public String grantDevice(String token, String phoneNumber, String userGuid, String grantUserGuid, String grantUserPhone, String deviceGuids) throws IOException, StorageException, DownloadException {
        // Only the token, grantee guid, grantee phone and device string are checked. If any of
        // them is empty, the method returns null and no request is sent; phoneNumber and userGuid
        // may still be blank.
        if(TextUtils.isEmpty(token) || TextUtils.isEmpty(grantUserGuid) || TextUtils.isEmpty(grantUserPhone) || TextUtils.isEmpty(deviceGuids)) return null;
        String url = "https://api.example/APPDeviceGrant/grantUserDevice";
        // The body comes back unparsed, so callers must read the result themselves. A non-2xx
        // status makes HttpUtil throw IOException instead of returning a body. The form keys are
        // sent exactly as written here.
        String ret = HttpUtil.postForString(url,
                new HttpUtil.NameValuePair("phoneNumber", phoneNumber),
                new HttpUtil.NameValuePair("token", token),
                new HttpUtil.NameValuePair("userGUID", userGuid),
                new HttpUtil.NameValuePair("grantUserGUID", grantUserGuid),
                new HttpUtil.NameValuePair("deviceGUID", deviceGuids),
                new HttpUtil.NameValuePair("gramtUserphoneNumber", grantUserPhone));
        return ret;
    }

    /**
     * 收回授权
     */
    public boolean deleteGrant(Map<String, String> params) throws IOException {
        String postUrl = "https://api.example/APPDeviceGrant/grantUserDeviceDelete";
        // The map is sent as given, with no argument checks, and its entries become form fields.
        String strResponse = HttpUtil.postMapForString(postUrl, params);
        try {
            JSONObject json = new JSONObject(strResponse);
            // Success means an integer "result" of 0. A body such as {"result":1}, or one that is
            // not JSON or has no "result", gives false, because the JSONException is caught below.
            int errCode = json.getInt("result");
            if (errCode == 0) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 收回授权
     * @param grantUserGuid 被授权人guid
     * @param phoneNumber 授权人phone
     * @param userGuid 授权人guid
     * @param deviceGuid 设备guid
     */
    public boolean removeGrant(String token, String deviceGuid, String grantUserGuid, String phoneNumber, String userGuid) throws IOException, StorageException, DownloadException {
        // Returns false with no request sent when the token, device guid or grantee guid is empty.
        if(TextUtils.isEmpty(token) || TextUtils.isEmpty(deviceGuid) || TextUtils.isEmpty(grantUserGuid)) return false;
        String url = "https://api.example/APPDeviceGrant/grantUserDeviceDelete";
        Map<String, String> params = new HashMap<String, String>(1);
        params.put("grantUserGUID", grantUserGuid);
        params.put("userGUID", userGuid);
        params.put("token", token);
        params.put("phoneNumber", phoneNumber);
        params.put("deviceGUID", deviceGuid);
        String ret = HttpUtil.postMapForString(url, params);
        // Success is judged by text alone here, not by "result". An empty body, or any body
        // containing the text "error_code", gives false; every other non-empty body counts as
        // success.
        if(TextUtils.isEmpty(ret) || ret.contains("error_code")) return false;
        return true;
    }

    /**
     * 自己的设备和被授权的设备
     */
    public List<MyCamera> getAllDevices(String phoneNumber, String token, String userGuid) throws IOException, StorageException, DownloadException {
        // Only the token is checked before the two blocking requests run one after the other.
        if(TextUtils.isEmpty(token)) return null;
        List<MyCamera> ownDevices = getOwnDevices(phoneNumber, token, userGuid);
        List<MyCamera> grantedDevices = getGrantedDevices(phoneNumber, token, userGuid);
        // Null here means both lookups returned null. A lookup whose "result" is non-zero returns
        // an empty list rather than null, so this method can also return an empty list.
        if(ownDevices == null && grantedDevices == null) return null;
        if(ownDevices == null) return grantedDevices;
        if(grantedDevices == null) return ownDevices;
        // Adds the granted devices in place to the list getOwnDevices returned. The owned devices
        // stay first and the granted ones follow.
        ownDevices.addAll(grantedDevices);
        return ownDevices;
    }

    /**
     * Unlike getOwnDevices, this method does not check for an empty token before it sends the
     * request.
     */
    public List<MyCamera> getGrantedDevices(String phoneNumber, String token, String userGuid) throws IOException {
        String url = "https://api.example/APPDeviceGrant/deviceGrantList";
        String ret = HttpUtil.postForString(url,
                new HttpUtil.NameValuePair("phoneNumber", phoneNumber),
                new HttpUtil.NameValuePair("token", token),
                new HttpUtil.NameValuePair("userGUID", userGuid));
        // The list starts out empty, so a non-zero "result" returns an empty list rather than
        // null.
        List<MyCamera> list = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(ret);
            int errCode = json.getInt("result");
            if (errCode == 0) {
                // org.json turns the "data" array back into text, and Gson then decodes that text
                // into cameras. A Gson syntax error is not a JSONException, so it passes straight
                // out of this method.
                String data = json.getString("data");
                Gson gson = new Gson();
                Type type = new TypeToken<List<MyCamera>>() {}.getType();
                list = gson.fromJson(data, type);
                // An absent or empty "data" list gives null rather than an empty list.
                if(list == null || list.size() <= 0 ) return null;
                for (MyCamera camera : list) {
                    // Granted cameras get false and status 1; getOwnDevices sets true and 2.
                    camera.setMyOwnDevice(false);
                    camera.setStatus(1);
                }
            }
        } catch (JSONException e) {
            // A body that is not JSON, or lacks "result" or "data", gives null.
            e.printStackTrace();
            return null;
        }
        return list;
    }

    /**
     * 设备授权用户列表
     */
    public List<GrantUser> getGrantUsers(String token, String deviceGuid, String phoneNumber, String userGuid) throws IOException, StorageException, DownloadException {
        // Returns null with no request sent when the token or device guid is empty.
        if(TextUtils.isEmpty(token) || TextUtils.isEmpty(deviceGuid)) return null;
        String ret = HttpUtil.postForString("https://api.example/APPDeviceGrant/deviceGrantUserList",
                new HttpUtil.NameValuePair("phoneNumber", phoneNumber),
                new HttpUtil.NameValuePair("token", token),
                new HttpUtil.NameValuePair("userGUID", userGuid),
                new HttpUtil.NameValuePair("deviceGUID", deviceGuid));
        // Null when the body is empty or contains "error_code". The "result" field is never read
        // in this method.
        if(TextUtils.isEmpty(ret) || ret.contains("error_code")) return null;
        ArrayList<GrantUser> list = null;
        try {
            JSONObject jsonObject = new JSONObject(ret);
            String data = jsonObject.getString("data");
            Type type = new TypeToken<ArrayList<GrantUser>>() {}.getType();
            Gson gson = new Gson();
            // If "data" is missing, the JSONException is caught and the list stays null, so the
            // caller gets null.
            list = gson.fromJson(data, type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * get device list of current user
     */
    public List<MyCamera> getOwnDevices(String phoneNumber, String token, String userGuid) throws IOException {
        // An empty token returns null without sending a request.
        if(TextUtils.isEmpty(token)) return null;
        String url = "https://api.example/APPDevice/getDeviceList";
        String ret = HttpUtil.postForString(url,
                new HttpUtil.NameValuePair("phoneNumber", phoneNumber),
                new HttpUtil.NameValuePair("token", token),
                new HttpUtil.NameValuePair("userGUID", userGuid));
        List<MyCamera> list = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(ret);
            int errCode = json.getInt("result");
            if (errCode == 0) {
                String data = json.getString("data");
                Gson gson = new Gson();
                Type type = new TypeToken<List<MyCamera>>() {}.getType();
                list = gson.fromJson(data, type);
                if(list == null || list.size() <= 0 ) return null;
                for (MyCamera camera : list) {
                    // Owned cameras get true and status 2, while getGrantedDevices sets false and
                    // 1.
                    camera.setMyOwnDevice(true);
                    camera.setStatus(2);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }
}

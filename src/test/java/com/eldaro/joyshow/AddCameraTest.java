/*
 * Robolectric tests for camera set-up, run against the fake cloud and the fake camera hotspot held
 * by AppDriver. setUp grants the Wi-Fi and location permissions, fills the shadow scan with six
 * networks and connects the phone to HomeNet, so every test starts from the same radio picture.
 * stepOne and stepTwo climb the steps: stepOne signs in and opens step 1, and stepTwo also picks
 * and registers the first hotspot. text, prompt and pickNetwork read the screen. Results are
 * checked both on screen and in what the fakes received: the cloud's camera record and the
 * configuration JSON sent to the hotspot.
 */
package com.eldaro.joyshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldaro.joyshow.view.MainActivity;
import com.eldaro.joyshow.view.cfg.CfgCameraActivity1;
import com.eldaro.joyshow.view.cfg.CfgCameraActivity2;
import com.eldaro.joyshow.view.cfg.CfgCameraActivity3;
import com.eldaro.joyshow.view.setting.camera.SettingCameraActivity2;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zbar.lib.ScanQrCodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adding a camera (step 1: its number, step 2: the network it should use, step 3: handing it over
 * through its hotspot) and changing the network of one already added.
 */
@RunWith(RobolectricTestRunner.class)
public class AddCameraTest {
    /** The camera behind hotspot "Joyshow_cam1a2b3c", number 0025091a2b3c. */
    static final String NEW_CAMERA = "66155818067200";
    /** 客厅, of 13800000001; its hotspot is "Joyshow_cama1b2c3". */
    static final String LIVING_ROOM = "215171973326080";
    private AppDriver app;
    /**
     * This is the shadowed Wi-Fi manager; tests read it back to see which network the phone ends
     * on and which networks it still remembers.
     */
    private WifiManager wifi;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(false);
        Application application = RuntimeEnvironment.getApplication();
        // These are granted for the whole test, before the first screen is launched.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        wifi = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
        // In range: two cameras in set-up mode, the home network, its 5 GHz twin, an enterprise
        // network and an open one.
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Joyshow_cam1a2b3c", "02:25:09:1a:2b:3c", "[WPA2-PSK-CCMP][ESS]", -40, 2437),
                ShadowScanResult.newInstance("Joyshow_cama1b2c3", "02:25:09:a1:b2:c3", "[WPA2-PSK-CCMP][ESS]", -55, 2437),
                ShadowScanResult.newInstance("HomeNet", "aa:bb:cc:00:00:01", "[WPA2-PSK-CCMP][ESS]", -60, 2412),
                ShadowScanResult.newInstance("HomeNet-5G", "aa:bb:cc:00:00:02", "[WPA2-PSK-CCMP][ESS]", -50, 5180),
                ShadowScanResult.newInstance("Office", "aa:bb:cc:00:00:03", "[WPA2-EAP-CCMP][ESS]", -70, 2462),
                ShadowScanResult.newInstance("Cafe", "aa:bb:cc:00:00:04", "[ESS]", -85, 2437)));
        // The phone is on the home network.
        WifiConfiguration home = new WifiConfiguration();
        // WifiConfiguration SSIDs are quoted strings, matching the quoted form the assertions
        // later compare against.
        home.SSID = "\"HomeNet\"";
        // Adding, enabling and reconnecting makes HomeNet the shadow's current connection.
        wifi.enableNetwork(wifi.addNetwork(home), true);
        wifi.reconnect();
    }

    /** Signed in, Main's add button: step 1 opens and scans for cameras. */
    private CfgCameraActivity1 stepOne() throws Exception {
        app.storeLogin("13800000001");
        MainActivity main = (MainActivity) app.launch(1600);
        // This waits until the device count label is visible before tapping add.
        app.waitFor(() -> main.findViewById(R.id.lbl_devices_num).getVisibility() == View.VISIBLE);
        app.click(R.id.iv_addCamera);
        // After a second, the chooser listing the found hotspots is the latest dialog, and stepTwo
        // and the tests read it.
        app.advance(1000);
        return (CfgCameraActivity1) app.current();
    }

    /** Step 1 with the new camera picked from the scan and registered. */
    private CfgCameraActivity2 stepTwo() throws Exception {
        stepOne();
        ((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).performItemClick(null, 0, 0);
        app.click(R.id.btn_next_step);
        app.waitFor(() -> app.current() instanceof CfgCameraActivity2);
        return (CfgCameraActivity2) app.current();
    }

    /** Opens the Wi-Fi chooser, picks the network at this position; the SSIDs it offered. */
    private List<String> pickNetwork(int position) {
        app.click(R.id.tv_wifi_ssid);
        app.advance(1000);
        ListView networks = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lv_wifi_ssid);
        List<String> ssids = new ArrayList<>();
        // The offered SSIDs are collected before picking, so tests can check which networks were
        // filtered out.
        for (int i = 0; i < networks.getAdapter().getCount(); i++) {
            ssids.add(((ScanResult) networks.getAdapter().getItem(i)).SSID);
        }
        networks.performItemClick(null, position, 0);
        app.idle();
        return ssids;
    }

    private void type(int id, String text) {
        ((EditText) app.current().findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) app.current().findViewById(id)).getText().toString();
    }

    /** Taps the button with this label. */
    private void tap(String label) {
        ArrayList<View> found = new ArrayList<>();
        // Views are found by their visible text, so if several views carry the label the first one
        // found is tapped.
        app.current().getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        app.idle();
    }

    /** The prompt on screen: "title|message". */
    private static String prompt() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Title and message are joined so a test can compare both, or only the title with
        // startsWith.
        return ((TextView) dialog.findViewById(R.id.tv_title)).getText() + "|"
                + ((TextView) dialog.findViewById(R.id.tv_msg)).getText();
    }

    private static String value(JsonObject config, String key) {
        return config.get(key).getAsString();
    }

    /** An NV21 preview frame showing a QR code of the text on white. */
    private static byte[] qrFrame(String text, int width, int height) throws Exception {
        // The code takes two thirds of the shorter side and is centred, leaving white around it.
        // For example, a 640×480 preview gets a 320-pixel code.
        int side = Math.min(width, height) * 2 / 3;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 is a full-size luma plane followed by interleaved chroma at quarter size, so it
        // takes width × height × 3/2 bytes. For example, 640×480 needs 460,800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // Luma 0xFF is white and chroma 0x80 is neutral, so the frame starts plain white.
        Arrays.fill(frame, 0, width * height, (byte) 0xFF);
        Arrays.fill(frame, width * height, frame.length, (byte) 0x80);
        int left = (width - code.getWidth()) / 2, top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Only the luma plane is written. The index is the row times width plus the
                    // column, and 0 makes the module black.
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }

    @Test
    public void pickedHotspotIsRegisteredAndBackFromStepTwoDeletesIt() throws Exception {
        CfgCameraActivity1 step1 = stepOne();
        ListView found = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // Only the two cameras in set-up mode are offered, in scan order; the ordinary networks
        // are left out.
        assertEquals(2, found.getAdapter().getCount());
        assertEquals("Joyshow_cam1a2b3c", found.getAdapter().getItem(0));
        assertEquals("Joyshow_cama1b2c3", found.getAdapter().getItem(1));
        found.performItemClick(null, 0, 0);
        app.idle();
        // Picking a hotspot fills the number field with that camera's number.
        assertEquals("0025091a2b3c", text(R.id.et_input_mac));

        app.click(R.id.btn_next_step);
        app.waitFor(() -> app.current() instanceof CfgCameraActivity2);
        assertEquals("第二步： 选择摄像头要连接的网络", text(R.id.tv_step2));
        // Next registers the camera in the cloud, under the signed-in owner and with its number as
        // device name, before step 2 opens.
        JsonObject camera = app.cloud.camera(NEW_CAMERA);
        assertEquals("13800000001", value(camera, "owner"));
        assertEquals("0025091a2b3c", value(camera, "deviceName"));

        // Back from step 2 returns to the same step 1 instance. The cloud record disappears only
        // later, which is why waitFor is used.
        app.current().onBackPressed();
        app.idle();
        assertSame(step1, app.current());
        app.waitFor(() -> app.cloud.camera(NEW_CAMERA) == null);
    }

    @Test
    public void qrCodeOrTypedNumberIsCheckedForFormHotspotAndRegistration() throws Exception {
        CfgCameraActivity1 step1 = stepOne();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Camera permission refused, then granted: the scanner reads the code on the camera's label.
        tap("扫描二维码");
        // The permission result is delivered directly with a denial, which must produce the toast.
        step1.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请允许摄像头权限", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap("扫描二维码");
        Camera camera = ((ScanQrCodeActivity) app.current()).getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame is sized to the camera's preview size. The uppercase number in the code shows
        // up lowercased in the field.
        shadowOf(camera).invokePreviewCallback(qrFrame("0025091A2B3D", size.width, size.height));
        app.waitFor(() -> app.current() == step1);
        assertEquals("0025091a2b3d", text(R.id.et_input_mac));
        assertTrue(step1.findViewById(R.id.btn_next_step).isEnabled());

        // No such hotspot nearby.
        app.click(R.id.btn_next_step);
        // The scanned number has no matching hotspot among the scan results.
        assertTrue(prompt().startsWith("找不到您选择的设备|"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        app.click(R.id.img_delete_mac);
        assertFalse(step1.findViewById(R.id.btn_next_step).isEnabled());
        // The letter g is not a hex digit, so the number is rejected with a toast.
        type(R.id.et_input_mac, "0025091a2b3g");
        app.click(R.id.btn_next_step);
        assertEquals("请填写正确的设备号", ShadowToast.getTextOfLatestToast());

        // 客厅's number: nearby, but registered already; the server's reason is shown.
        type(R.id.et_input_mac, "002509a1b2c3");
        app.click(R.id.btn_next_step);
        app.advance(1000);
        app.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_title) != null);
        // The title comes from a string resource and the message is the server's reason. The
        // screen stays on step 1.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cfg_device_register) + "|"
                + "1、您已添加过此设备，请先注销设备\n\n2、请用顶针长按设备配置孔5秒后松开重试", prompt());
        assertSame(step1, app.current());
    }

    @Test
    public void wirelessSetUpReachesTheCameraWhichComesOnline() throws Exception {
        // The fake camera behind the hotspot is set to join HomeNet only with this password.
        app.hotspot.setUp(NEW_CAMERA, "HomeNet", "home-pass");
        stepTwo();
        app.click(R.id.rbSelectNetworkWireless);
        // 2.4 GHz networks only: no camera, no 5 GHz, no enterprise network. The open one needs
        // no password.
        assertEquals(Arrays.asList("HomeNet", "Cafe"), pickNetwork(1));
        // Picking the open network hides the password row.
        assertEquals(View.GONE, app.current().findViewById(R.id.rl_wifi_pwd).getVisibility());
        pickNetwork(0);
        assertEquals("HomeNet", text(R.id.tv_wifi_ssid));
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.rl_wifi_pwd).getVisibility());
        app.click(R.id.btn_next_step);
        // An empty password is refused before anything else is checked.
        assertEquals("请先输入密码", ShadowToast.getTextOfLatestToast());
        type(R.id.et_wifi_pwd, "home-pass");
        app.click(R.id.checkbox_advance_setting);
        app.click(R.id.checkbox_advance_setting_static_ip);
        type(R.id.et_ip_address, "192.168.1.300");
        app.click(R.id.btn_next_step);
        // The last part, 300, is outside 0..255, so the address fails the check.
        assertEquals("您输入的ip地址有误，请重新输入", ShadowToast.getTextOfLatestToast());
        type(R.id.et_ip_address, "192.168.1.50");
        type(R.id.et_ip_mask, "255.255.255.0");
        app.click(R.id.btn_next_step);
        // Address and mask pass, and the missing gateway is reported next.
        assertEquals("请先输入默认网关", ShadowToast.getTextOfLatestToast());
        type(R.id.et_ip_getaway, "192.168.1.1");
        app.click(R.id.btn_next_step);

        assertTrue(app.current() instanceof CfgCameraActivity3);
        assertEquals("第三步：设备适配中", text(R.id.tv_step3));
        app.advance(1000);
        // The exchange with the hotspot happens in the background; success brings the app back to
        // Main.
        app.waitFor(() -> app.current() instanceof MainActivity);
        assertEquals("设备适配成功", ShadowToast.getTextOfLatestToast());
        JsonObject sent = app.hotspot.configuration();
        assertEquals("HomeNet", value(sent, "ssid"));
        // The BSSID sent is HomeNet's 2.4 GHz one from the scan.
        assertEquals("aa:bb:cc:00:00:01", value(sent, "bssid"));
        assertEquals("home-pass", value(sent, "pwd"));
        // Static addressing sends dhcp 0 with the three addresses as typed, and ethenable 0 for
        // this wireless choice.
        assertEquals("0", value(sent, "dhcp"));
        assertEquals("192.168.1.50|255.255.255.0|192.168.1.1",
                value(sent, "ipaddr") + "|" + value(sent, "mask") + "|" + value(sent, "gateway"));
        assertEquals("0", value(sent, "ethenable"));
        // The cloud shows 2 once the camera is online; the failing test expects 0.
        assertEquals(2, app.cloud.camera(NEW_CAMERA).get("onlineStatus").getAsInt());
        // The phone is back on the home network and has forgotten the camera's hotspot.
        assertEquals("\"HomeNet\"", wifi.getConnectionInfo().getSSID());
        for (WifiConfiguration saved : wifi.getConfiguredNetworks()) {
            assertNotEquals("\"Joyshow_cam1a2b3c\"", saved.SSID);
        }
    }

    @Test
    public void stepThreeOffersRetryWhenNoCameraAnswersOrItStaysOffline() throws Exception {
        // Another camera answers at the address: not the one being set up.
        app.hotspot.setUp("1", "HomeNet", "home-pass");
        stepTwo();
        app.click(R.id.rbSelectNetworkWireless);
        pickNetwork(0);
        type(R.id.et_wifi_pwd, "typo-pass");
        app.click(R.id.btn_next_step);
        CfgCameraActivity3 step3 = (CfgCameraActivity3) app.current();
        app.advance(1000);
        // Failure ends with the retry button enabled, a toast, and a prompt titled with the
        // communication failure.
        app.waitFor(() -> step3.findViewById(R.id.btn_again).isEnabled());
        assertEquals("设备适配失败，请稍候再试", ShadowToast.getTextOfLatestToast());
        assertTrue(prompt().startsWith("通信失败|"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // Retry with the camera there: it takes the set-up but cannot join with that password.
        app.hotspot.setUp(NEW_CAMERA, "HomeNet", "home-pass");
        app.click(R.id.btn_again);
        // The retry button stays disabled while an attempt runs.
        assertFalse(step3.findViewById(R.id.btn_again).isEnabled());
        app.advance(1000);
        app.waitFor(() -> step3.findViewById(R.id.rl_online_count_down).getVisibility() == View.VISIBLE);
        // The camera received the mistyped password, so it cannot join and stays offline.
        assertEquals("typo-pass", value(app.hotspot.configuration(), "pwd"));
        // Turned while it waits, back on the home network: the new screen checks again and waits on.
        app.advance(1000);
        assertEquals("\"HomeNet\"", wifi.getConnectionInfo().getSSID());
        // recreate replaces the activity as turning the phone would. The rebuilt screen must show
        // the countdown again.
        Activity turned = app.recreate();
        app.advance(1000);
        app.waitFor(() -> turned.findViewById(R.id.rl_online_count_down).getVisibility() == View.VISIBLE);
        // 120 seconds of driver time runs the countdown out.
        app.advance(120000);
        app.waitFor(() -> turned.findViewById(R.id.btn_again).isEnabled());
        // The last tick races the polling thread's timeout: the screen ends on 1 or on 0.
        assertTrue(text(R.id.tv_online_count_down).matches("等待设备上线，还剩[01]秒"));
        assertEquals("设备适配失败，请稍候再试", ShadowToast.getTextOfLatestToast());
        // The camera is still offline in the cloud after the failed wait.
        assertEquals(0, app.cloud.camera(NEW_CAMERA).get("onlineStatus").getAsInt());
        assertSame(turned, app.current());
        app.click(R.id.tv_device_config_fail_help);
        // The help link shows the prompt for a camera that did not come online.
        assertTrue(prompt().startsWith("设备上线失败|1、WiFi信号可能较弱"));
    }

    @Test
    public void changeNetworkFromTheCameraPageSetsItUpWithoutRegisteringAgain() throws Exception {
        // This opens the settings page of the account's first camera, which is the living-room one
        // the rest of the test uses.
        SettingCameraActivity2 page = CameraPageTest.openPage(app, "13800000001", 0);
        // 客厅 has lost its network and waits in set-up mode.
        app.cloud.camera(LIVING_ROOM).addProperty("onlineStatus", 0);
        app.hotspot.setUp(LIVING_ROOM, null, null);
        app.click(R.id.ll_changeNetwork);
        assertEquals("选择摄像头要连接的网络", text(R.id.tv_step2));
        // Back keeps the camera registered.
        app.current().onBackPressed();
        app.idle();
        // Back returns to the settings page, and the registration is checked as still present at
        // the end.
        assertSame(page, app.current());

        app.click(R.id.ll_changeNetwork);
        // Wired, as it starts.
        app.click(R.id.btn_next_step);
        // Changing network shows its own step 3 title instead of the set-up one.
        assertEquals("网络更改中", text(R.id.tv_step3));
        app.advance(1000);
        app.waitFor(() -> app.current() instanceof MainActivity);
        assertEquals("更改网络成功", ShadowToast.getTextOfLatestToast());
        JsonObject sent = app.hotspot.configuration();
        // Wired with DHCP sends ethenable and ethdhcp 1 and an empty SSID, and the owner's id goes
        // with the configuration.
        assertEquals("1", value(sent, "ethenable"));
        assertEquals("1", value(sent, "ethdhcp"));
        assertEquals("", value(sent, "ssid"));
        assertEquals("13800000001", value(sent, "userId"));
        // Still registered (back from step 2 deleted nothing), and online again.
        assertEquals(2, app.cloud.camera(LIVING_ROOM).get("onlineStatus").getAsInt());
    }
}

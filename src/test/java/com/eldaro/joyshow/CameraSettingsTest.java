/*
 * Drives each settings screen reached from the settings page of the first account's first camera,
 * which setUp opens on a new AppDriver for every test. The helpers act on whatever app.current()
 * reports, so open must put a screen on top before type, text, select, refused or saved touch its
 * views. saved taps save, waits until the settings page is back on top and returns the relay's
 * stored config for the living-room camera, which the tests read key by key as strings. refused
 * checks that a save leaves the same screen in place with the expected toast.
 */
package com.eldaro.joyshow;

import static com.eldaro.joyshow.CameraPageTest.LIVING_ROOM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.eldaro.joyshow.view.MainActivity;
import com.eldaro.joyshow.view.setting.camera.SettingCameraActivity2;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The camera's own settings screens, opened from its settings page: each sends its keys over the
 * relay and closes on the camera's answer, or refuses what its checks refuse.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {
    private AppDriver app;
    private SettingCameraActivity2 page;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(false);
        page = CameraPageTest.openPage(app, "13800000001", 0);
    }

    /** Taps the page's row; its screen is then on top. */
    private void open(int row) {
        // The row is clicked on the page object, not on app.current(), so callers must be back on
        // the page first; idle then lets the started screen become current.
        page.findViewById(row).performClick();
        app.idle();
    }

    /**
     * setText replaces the whole field in one change, so a text watcher sees only the final value;
     * the pairing test uses append when it needs input digit by digit.
     */
    private void type(int id, String text) {
        ((EditText) app.current().findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) app.current().findViewById(id)).getText().toString();
    }

    private void select(int id, int position) {
        ((Spinner) app.current().findViewById(id)).setSelection(position);
    }

    /** Save is refused with the toast; the screen stays. */
    private void refused(String toast) {
        // Captured before the tap so that assertSame proves no other screen took its place.
        Activity screen = app.current();
        app.click(R.id.btn_save);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertSame(screen, app.current());
    }

    /** Save goes through: the camera answers, the screen closes back to the page. */
    private JsonObject saved() throws Exception {
        app.click(R.id.btn_save);
        // Polled because the camera's answer comes back from the relay asynchronously; the config
        // is read only once the screen has closed, so it already holds the saved keys.
        app.waitFor(() -> app.current() == page);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The relay hands back its live object, so a test that edits it (removing or adding a key)
        // changes what the camera answers on the next query.
        return app.relay.config(LIVING_ROOM);
    }

    private static String value(JsonObject config, String key) {
        // Every value is compared as text, since getAsString also turns JSON numbers into strings;
        // a missing key gives null here and throws a NullPointerException.
        return config.get(key).getAsString();
    }

    @Test
    public void audioPresetAndCustomSettingReachTheCamera() throws Exception {
        open(R.id.ll_audio);
        app.click(R.id.rb_smooth);
        JsonObject config = saved();
        // The smooth preset sends a whole set at once: option 4 with its resolution, bitrate and
        // fps. The same option is also written into AppState.channelData.
        assertEquals("4", value(config, "iMainStreamUserOption"));
        assertEquals("5", value(config, "iImageResolution"));
        assertEquals("256", value(config, "iStreamBitrate"));
        assertEquals("24", value(config, "iStreamFps"));
        assertEquals("4", AppState.channelData.getiMainStreamUserOption());

        // Custom: the bitrate is held to 10000 as typed and to 128-10000 on save.
        open(R.id.ll_audio);
        // Reopening shows the preset that was just saved, so the screen reads the stored option
        // back.
        assertTrue(((RadioButton) app.current().findViewById(R.id.rb_smooth)).isChecked());
        app.click(R.id.cb_advanceSetting);
        // 20000 is over the cap, so the field is rewritten to 10000 with a toast while typing,
        // before any save.
        type(R.id.et_codeStream, "20000");
        assertEquals("视频码流最大值是 10000", ShadowToast.getTextOfLatestToast());
        assertEquals("10000", text(R.id.et_codeStream));
        // 100 passes the cap applied while typing but fails the 128-10000 check applied on save.
        type(R.id.et_codeStream, "100");
        refused("视频码流值的范围是128-10000");
        type(R.id.et_codeStream, "2048");
        // These are spinner positions, not values: position 6 goes out as fps 28 and position 0 as
        // resolution 1, as the asserts below show.
        select(R.id.spinner_frameRate, 6);
        select(R.id.spinner_imageResolution, 0);
        app.click(R.id.radio_convert);
        app.click(R.id.rb_vs_ntsc);
        config = saved();
        // Custom settings go out with option 0, together with the typed bitrate and the picked
        // values.
        assertEquals("0", value(config, "iMainStreamUserOption"));
        assertEquals("2048", value(config, "iStreamBitrate"));
        assertEquals("28", value(config, "iStreamFps"));
        assertEquals("1", value(config, "iImageResolution"));
        assertEquals("1", value(config, "iFlipImage"));
        assertEquals("1", value(config, "iNTSCPAL"));

        // A config naming no stream option shows custom; leaving custom checks SD.
        config.remove("iMainStreamUserOption");
        // Goes back to Main and into the settings page again so the config is fetched anew; the
        // wait holds until channelData no longer has the option that was removed from the relay.
        app.click(R.id.iv_back);
        LiveViewTest.tapRow(app, (MainActivity) app.current(), 0, R.id.rl_set_camera);
        app.waitFor(() -> app.current() instanceof SettingCameraActivity2 && AppState.channelData.getiMainStreamUserOption() == null);
        app.click(R.id.ll_audio);
        // With no option in the config, the advanced checkbox starts checked; unchecking it falls
        // back to the SD preset.
        assertTrue(((CheckBox) app.current().findViewById(R.id.cb_advanceSetting)).isChecked());
        app.click(R.id.cb_advanceSetting);
        assertTrue(((RadioButton) app.current().findViewById(R.id.rb_sd)).isChecked());
    }

    @Test
    public void motionAntiFlickerAndExposureSendTheirKeys() throws Exception {
        open(R.id.ll_event);
        // The screen opens on position 7, taken from the camera's config; position 2 is then sent
        // as level 3.
        assertEquals(7, ((Spinner) app.current().findViewById(R.id.spinner_detectLevel)).getSelectedItemPosition());
        select(R.id.spinner_detectLevel, 2);
        assertEquals("3", value(saved(), "iObjDetectLevel"));

        open(R.id.ll_anti_flicker);
        // The view with this id is gone on the new screen until the enable toggle is tapped; a
        // save then sends enable 1 with the frequency.
        assertEquals(View.GONE, app.current().findViewById(R.id.ll_anti_flicker).getVisibility());
        app.click(R.id.iv_enable_anti_flicker);
        type(R.id.et_anti_flicker, "121");
        refused("频率范围应当在1-120之间");
        type(R.id.et_anti_flicker, "60");
        JsonObject config = saved();
        assertEquals("1", value(config, "iEnableAntiFlicker"));
        assertEquals("60", value(config, "iFlickerFrequency"));

        open(R.id.ll_exposure_compensation);
        // Exposure starts at the camera's 64; 0 falls below the 1-128 range.
        assertEquals("64", text(R.id.et_exposure_compensation));
        type(R.id.et_exposure_compensation, "0");
        refused("曝光补偿值范围应当在1-128之间");
        type(R.id.et_exposure_compensation, "100");
        assertEquals("100", value(saved(), "iExposureCompensation"));
        // The saved value is also written into AppState.channelData.
        assertEquals("100", AppState.channelData.getiExposureCompensation());
    }

    @Test
    public void colourAndNightVisionSendTheirKeys() throws Exception {
        open(R.id.ll_acm);
        // Only luma and saturation are typed, so hue goes out as the 64 the screen already held.
        app.click(R.id.iv_enable_acm);
        // 513 is one above the 0-512 luma range.
        type(R.id.et_luma, "513");
        refused("亮度范围应当在0-512之间");
        type(R.id.et_luma, "100");
        type(R.id.et_sat, "300");
        JsonObject config = saved();
        assertEquals("1", value(config, "iEnableACM"));
        assertEquals("100", value(config, "iACMGainLuma"));
        assertEquals("64", value(config, "iACMGainHue"));
        assertEquals("300", value(config, "iACMGainSat"));

        open(R.id.ll_nightvision);
        app.click(R.id.radio_indoor);
        app.click(R.id.radio_night_mode);
        config = saved();
        // The indoor and night-mode buttons go out as scene 1 and filter mode 2.
        assertEquals("1", value(config, "iScene"));
        assertEquals("2", value(config, "iLightFilterMode"));
    }

    @Test
    public void pushSettingsAndDeviceInfoShowTheCamerasConfig() throws Exception {
        // Seeds the relay's live config with an enabled stream, an old URL and status 13, which
        // the screen shows as success.
        JsonObject config = app.relay.config(LIVING_ROOM);
        config.addProperty("iEnableCustomStream", "1");
        config.addProperty("arrchCustomStreamUrl", "rtmp://live.example/app/old");
        config.addProperty("iRtmpPushStatus", "13");

        open(R.id.ll_custom_stream);
        // Polled because the status is filled in from the camera's answer after the screen opens.
        app.waitFor(() -> "当前推流状态：成功".equals(text(R.id.tv_current_custom_stream_status)));
        assertEquals("当前推流地址：rtmp://live.example/app/old", text(R.id.tv_current_custom_stream_url));
        // An http address is refused; the check only accepts addresses that start with rtmp.
        type(R.id.et_custom_stream_url, "http://push.example/live");
        refused("推流地址必须以rtmp开头！");
        type(R.id.et_custom_stream_url, "rtmp://push.example/live");
        // The code is appended to the URL exactly as typed, so "/key1" gives the joined address
        // with no separator added.
        type(R.id.et_custom_stream_code, "/key1");
        config = saved();
        assertEquals("1", value(config, "iEnableCustomStream"));
        assertEquals("rtmp://push.example/live/key1", value(config, "arrchCustomStreamUrl"));

        // The cached config says 1.2.0; the screen shows what the camera answers now.
        config.addProperty("strClientVersion", "1.3.0");
        config.addProperty("strStationIpAddr", "192.168.1.77");
        // The new version and address go into the relay's live config only after the save, so only
        // a fresh query from the info screen can show them; inside the block that query is held
        // back, so the cached 1.2.0 is what the screen shows.
        synchronized (app.relay) { // the relay answers under this lock: the reply waits
            open(R.id.ll_equipment_info);
            assertEquals("1.2.0", text(R.id.tv_clientSoft));
        }
        app.waitFor(() -> "1.3.0".equals(text(R.id.tv_clientSoft)));
        // The serial is SN followed by the device id, and the channel comes from the relay's
        // seeded config.
        assertEquals("SN" + LIVING_ROOM, text(R.id.tv_sn));
        assertEquals(LIVING_ROOM, text(R.id.tv_id));
        assertEquals("192.168.1.77", text(R.id.tv_stationIpAddr));
        assertEquals("6", text(R.id.tv_wifiChannelNum));
    }

    @Test
    public void micPairingAndMasterCameraUpdateTheConfig() throws Exception {
        open(R.id.ll_device_match);
        // The pairing screen opens with the camera's pairing id, channel position 3 and a
        // not-connected status.
        assertEquals("未连接", text(R.id.tvMikeShareStatus));
        assertEquals("123456789", text(R.id.etMatchID));
        assertEquals(3, ((Spinner) app.current().findViewById(R.id.spinnerChannelValue)).getSelectedItemPosition());
        // Typed digit by digit, 12 stays; below 4 is refused on save.
        EditText timeout = app.current().findViewById(R.id.etTimeoutValue);
        // Cleared and then extended one digit at a time, so the watcher sees 1 and then 12;
        // neither is rewritten while typing.
        timeout.setText("");
        timeout.append("1");
        timeout.append("2");
        assertEquals("12", text(R.id.etTimeoutValue));
        type(R.id.etTimeoutValue, "3");
        refused("配对超时时间不能小于4秒");
        // The refused save also sets the field to the minimum of 4.
        assertEquals("4", text(R.id.etTimeoutValue));
        type(R.id.etTimeoutValue, "300");
        // Unlike the lower bound, values over 256 are clamped while typing, with their own toast.
        assertEquals("配对超时时间不能大于256秒", ShadowToast.getTextOfLatestToast());
        assertEquals("256", text(R.id.etTimeoutValue));
        app.click(R.id.btnGenerateRandomNum);
        String pairId = text(R.id.etMatchID);
        // The generated id must be nine digits with no leading zero.
        assertTrue(pairId.matches("[1-9]\\d{8}"));
        JsonObject config = saved();
        // A save sends the new id, the clamped timeout, channel position 3 as 3 and a pair command
        // of 1.
        assertEquals(pairId, value(config, "iNrfPairID"));
        assertEquals("256", value(config, "iNrfTimeOut"));
        assertEquals("3", value(config, "iNrfChannel"));
        assertEquals("1", value(config, "iNrfPairCommand"));
        assertEquals("256", AppState.channelData.getiNrfTimeOut());

        open(R.id.ll_guid_broadcast);
        app.click(R.id.iv_enable_master_camera);
        assertEquals("1", value(saved(), "iEnableMasterCamera"));
        open(R.id.ll_guid_broadcast);
        // Reopening checks the toggle's drawable resource, so the screen shows the saved state as
        // on.
        assertEquals(R.drawable.icon_toggle_open, shadowOf(app.current().findViewById(R.id.iv_enable_master_camera)
                .getBackground()).getCreatedFromResId());
    }
}

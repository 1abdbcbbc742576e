/*
 * Tests a camera's settings page, reached through Main's camera list with a stored login, against
 * the relay and cloud the driver starts. openPage is static and takes the driver, so other tests
 * can reach the page the same way; it waits until the page holds the camera's channel data with a
 * device serial. Tests then click switches and rows, reading the relay's config for the device id
 * to see what the page sent. They also change the cloud's records to make the camera or the login
 * fail.
 */
package com.eldaro.joyshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.eldaro.joyshow.view.MainActivity;
import com.eldaro.joyshow.view.TimerRecoredActivity;
import com.eldaro.joyshow.view.TimerSetActivity;
import com.eldaro.joyshow.view.cfg.CfgCameraActivity2;
import com.eldaro.joyshow.view.setting.camera.*;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A camera's settings page, opened from its row in the camera list, over the device relay.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraPageTest {
    /**
     * Device id of the first camera of user 13800000001; the relay's config and the deviceId extra
     * of every row's screen are keyed by it.
     */
    static final String LIVING_ROOM = "215171973326080";
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(false);
    }

    /** Signs in as the user, then taps the settings area of the camera's row on Main. */
    static SettingCameraActivity2 openPage(AppDriver app, String phoneNumber, int position) throws Exception {
        app.storeLogin(phoneNumber);
        MainActivity main = (MainActivity) app.launch(1600);
        // Waits for the device count label to show, which marks the camera list as loaded.
        app.waitFor(() -> main.findViewById(R.id.lbl_devices_num).getVisibility() == View.VISIBLE);
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_mycamera)).getRefreshableView();
        // The row is built by asking the adapter directly, with the position offset by the list's
        // header count, and the click goes to the row's settings area.
        View row = list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
        row.findViewById(R.id.rl_set_camera).performClick();
        // First waits for the page, for AppState.channelData and for the video switch to lose any
        // transient state; the serial is checked in a second wait, because only then is
        // channelData known to be non-null.
        app.waitFor(() -> app.current() instanceof SettingCameraActivity2 && AppState.channelData != null
                && !app.current().findViewById(R.id.video_togglebutton).hasTransientState());
        app.waitFor(() -> !android.text.TextUtils.isEmpty(AppState.channelData.getStrDeviceSn()));
        return (SettingCameraActivity2) app.current();
    }

    private static int icon(Activity page, int id) {
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pageShowsTheConfigAndASwitchFollowsTheCamerasAnswer() throws Exception {
        SettingCameraActivity2 page = openPage(app, "13800000001", 0);
        assertEquals("客厅", ((TextView) page.findViewById(R.id.tv_actionbar_desc)).getText().toString());
        // Waits on the indicator icon because the page fills in from the camera's answer after
        // opening; the other switches are then read once.
        app.waitFor(() -> icon(page, R.id.indicatorLight_togglebutton) == R.drawable.icon_toggle_open);
        assertEquals(R.drawable.icon_toggle_open, icon(page, R.id.video_togglebutton));
        assertEquals(R.drawable.icon_toggle_open, icon(page, R.id.img_camera_switch));
        assertEquals(R.drawable.icon_toggle_close, icon(page, R.id.img_deformation_correct));

        app.click(R.id.indicatorLight_togglebutton);
        app.waitFor(() -> icon(page, R.id.indicatorLight_togglebutton) == R.drawable.icon_toggle_close);
        // Once the icon shows off, the relay's config must hold 0 for the status LED key.
        assertEquals("0", app.relay.config(LIVING_ROOM).get("iEnableDeviceStatusLed").getAsString());

        // Checked in two waits: first the relay's iEnableAP becomes 1, then the toggle turns
        // checked.
        app.click(R.id.togglebutton_open_ap);
        app.waitFor(() -> "1".equals(app.relay.config(LIVING_ROOM).get("iEnableAP").getAsString()));
        app.waitFor(() -> ((ToggleButton) page.findViewById(R.id.togglebutton_open_ap)).isChecked());

        // Signed out elsewhere: the relay refuses, the page says so and the switch stays.
        app.cloud.user("13800000001").addProperty("token", "elsewhere");
        // The stored token no longer matches the cloud's record; the relay's iDeviceControl still
        // holding 2 shows nothing was written.
        app.click(R.id.img_camera_switch);
        app.waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.icon_toggle_open, icon(page, R.id.img_camera_switch));
        assertEquals("2", app.relay.config(LIVING_ROOM).get("iDeviceControl").getAsString());
    }

    @Test
    public void eachRowOpensItsScreenForThisCamera() throws Exception {
        SettingCameraActivity2 page = openPage(app, "13800000001", 0);
        // rows and screens are paired by index. Each row must open its screen with this camera's
        // id as deviceId, and finishing that screen must bring back the same page instance.
        int[] rows = {R.id.ll_changeCameraName, R.id.ll_audio, R.id.ll_event, R.id.ll_anti_flicker,
                R.id.ll_exposure_compensation, R.id.ll_acm, R.id.ll_custom_stream, R.id.ll_nightvision,
                R.id.ll_equipment_info, R.id.ll_authorization_manager, R.id.ll_device_match,
                R.id.ll_guid_broadcast, R.id.ll_timer_set, R.id.ll_timer_record, R.id.ll_changeNetwork};
        Class<?>[] screens = {SettingChangeNameActivity.class, SettingCameraAudio.class,
                SettingCameraEventNotifyActivity.class, SettingCameraAntiFlickerActivity.class,
                SettingCameraExposureCompensationActivity.class, SettingCameraACMActivity.class,
                SettingCustomStreamActivity.class, SettingCameraNightVision.class,
                SettingCameraGetDeviceInfoActivity.class, SettingCameraAuthManagerActivity.class,
                SettingDeviceMatchActivity.class, SettingGuidBroadcastActivity.class, TimerSetActivity.class,
                TimerRecoredActivity.class, CfgCameraActivity2.class};
        for (int i = 0; i < rows.length; i++) {
            // Each screen is finished and idled away before the next click, so every row is
            // clicked with the page on top.
            page.findViewById(rows[i]).performClick();
            app.idle();
            assertEquals(screens[i], app.current().getClass());
            assertEquals(LIVING_ROOM, app.current().getIntent().getStringExtra("deviceId"));
            app.current().finish();
            app.idle();
            assertTrue(app.current() == page);
        }
    }

    @Test
    public void deregisterAsksThenTheCameraLeavesTheList() throws Exception {
        SettingCameraActivity2 page = openPage(app, "13800000001", 0);
        app.click(R.id.rl_cancellation);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming deletes the camera. The test waits in real time for Main, then expects the
        // cloud to hold no camera with that id and the list to count 2.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.waitFor(() -> app.current() instanceof MainActivity);
        assertNull(app.cloud.camera(LIVING_ROOM));
        assertEquals(2, AppState.cameraList.size());
        assertEquals("共有2台设备", ((TextView) app.current().findViewById(R.id.lbl_devices_num)).getText().toString());
    }

    @Test
    public void withoutTheCamerasConfigItsScreensStillOpenAndSave() throws Exception {
        // 书房 (device type 4) does not answer as its page opens, so no config is held; then it does.
        app.storeLogin("13800000004");
        MainActivity main = (MainActivity) app.launch(1600);
        app.waitFor(() -> main.findViewById(R.id.lbl_devices_num).getVisibility() == View.VISIBLE);
        // onlineStatus 0 is set after the list loads but before the row is tapped, so the page's
        // fetch fails; setting 2 afterwards lets the screens' saves succeed.
        app.cloud.camera(LiveViewTest.STUDY).addProperty("onlineStatus", 0);
        LiveViewTest.tapRow(app, main, 0, R.id.rl_set_camera);
        app.waitFor(() -> "获取数据信息失败".equals(ShadowToast.getTextOfLatestToast()));
        Activity page = app.current();
        app.cloud.camera(LiveViewTest.STUDY).addProperty("onlineStatus", 2);
        for (int row : new int[]{R.id.ll_acm, R.id.ll_anti_flicker, R.id.ll_event, R.id.ll_exposure_compensation,
                R.id.ll_nightvision, R.id.ll_guid_broadcast, R.id.ll_audio}) {
            app.click(row);
            // The audio screen gets the SD resolution and both volume fields filled in, 95 and
            // 100, before its save.
            if (row == R.id.ll_audio) {
                app.click(R.id.rb_sd);
                ((TextView) app.current().findViewById(R.id.et_volume)).setText("95");
                ((TextView) app.current().findViewById(R.id.et_output_volume)).setText("100");
            }
            // The toast is reset so the success toast read after returning must come from this
            // save.
            ShadowToast.reset();
            app.click(R.id.btn_save);
            app.waitFor(() -> app.current() == page);
            assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        }
        // channelData is still null, so every one of these screens opened and saved with no config
        // held.
        assertNull(AppState.channelData);
        // These four rows only have to open some screen other than the page.
        for (int row : new int[]{R.id.ll_device_match, R.id.ll_timer_set, R.id.ll_timer_record, R.id.ll_equipment_info}) {
            app.click(row);
            assertTrue(app.current() != page);
            app.current().finish();
            app.idle();
        }
    }

    @Test
    public void aSecondGroupCameraSavesTheSdPresetAsResolution3() throws Exception {
        // This device id is put on the doorway camera's record, marked online, and the relay's
        // config is keyed by it; saving the SD preset must write iImageResolution 3.
        String typeSixteen = "4503599627370497";
        JsonObject doorway = app.cloud.camera(LiveViewTest.DOORWAY);
        doorway.addProperty("deviceGUID", typeSixteen);
        doorway.addProperty("onlineStatus", 2);
        SettingCameraActivity2 page = openPage(app, "13800000001", 1);
        app.click(R.id.ll_audio);
        app.click(R.id.rb_sd);
        app.click(R.id.btn_save);
        app.waitFor(() -> app.current() == page);
        assertEquals("3", app.relay.config(typeSixteen).get("iImageResolution").getAsString());
    }

    @Test
    public void grantedCameraHasNoGrantsOrDeregister() throws Exception {
        // Position 2 is a camera granted to this user, whose page hides authorization management
        // and deregistration.
        SettingCameraActivity2 page = openPage(app, "13800000001", 2);
        assertEquals("仓库", ((TextView) page.findViewById(R.id.tv_actionbar_desc)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.ll_authorization_manager).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rl_cancellation).getVisibility());
    }
}

/*
 * Tests playback on the live screen and on the crop screen against the fake cloud and relay. setUp
 * records every media player a screen creates and gives each test stream URL a one-hour length, so
 * screens that open those URLs get a playable source; player() returns the newest one. Live view
 * is opened by tapping a row's thumbnail in Main's list. The tests then poll the player state, the
 * relay's counters (heartbeats, audio frames, talking) and the java.util.Timer threads to see what
 * the screen started and stopped. stream, cameraList and tapRow are static so that other tests can
 * share them.
 */
package com.eldaro.joyshow;

import static com.eldaro.joyshow.CameraPageTest.LIVING_ROOM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eldaro.joyshow.view.MainActivity;
import com.eldaro.joyshow.view.play.PlayLiveActivity;
import com.eldaro.joyshow.view.setting.camera.SettingCameraActivity2;
import com.eldaro.joyshow.view.setting.camera.SettingCameraCropActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Live view from the camera list: the stream reaches the player, the heartbeat the relay, the
 * talkback the camera; and the settings page's crop screen with its live preview.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {
    /**
     * The id of 门口, which appears at row 1 for the first account.
     */
    static final String DOORWAY = "215171973326081";
    /** 书房, owned by 13800000004: a camera of device type 4, the one with talkback. */
    static final String STUDY = "1341071880168707";
    private AppDriver app;
    /** The players the screens made, the last one made last. */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(false);
        // The listener adds every player that any screen creates to this test's list, in creation
        // order.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        for (String id : new String[]{LIVING_ROOM, STUDY}) {
            // MediaInfo takes a duration of one hour in milliseconds and a preparation delay of
            // zero, registered for both cameras' URLs so that preparing them succeeds.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream(id)),
                    new ShadowMediaPlayer.MediaInfo(3600000, 0));
        }
    }

    static String stream(String deviceGUID) {
        // The stream URL the fake cloud is expected to give for a camera; setUp and playing both
        // build it here so they agree.
        return "rtmp://live.example/live/" + deviceGUID;
    }

    /** Signs in and waits for the camera list on Main. */
    static MainActivity cameraList(AppDriver app, String phoneNumber) throws Exception {
        app.storeLogin(phoneNumber);
        MainActivity main = (MainActivity) app.launch(1600);
        app.waitFor(() -> main.findViewById(R.id.lbl_devices_num).getVisibility() == View.VISIBLE);
        return main;
    }

    /** Taps the view of the camera's row in the list. */
    static void tapRow(AppDriver app, MainActivity main, int position, int id) {
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_mycamera)).getRefreshableView();
        // The row view is built fresh from the adapter, offset past the list's header views, so
        // only the click listener the adapter binds on it takes effect.
        list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list).findViewById(id).performClick();
        app.idle();
    }

    /** Taps the row's thumbnail; the live screen opens once the cloud gave the camera's relay. */
    private PlayLiveActivity openLive(MainActivity main, int position) throws Exception {
        tapRow(app, main, position, R.id.iv_my_camera_thumbnail);
        app.waitFor(() -> app.current() instanceof PlayLiveActivity);
        return (PlayLiveActivity) app.current();
    }

    private ShadowMediaPlayer player() {
        // Returns null when no player has been created, so waits can poll before any screen makes
        // one.
        return players.isEmpty() ? null : players.get(players.size() - 1);
    }

    /** Waits until the player plays this stream. */
    private void playing(String url) throws Exception {
        // Matches the data source as well as the state, so a player started for another stream
        // does not count.
        app.waitFor(() -> player() != null && DataSource.toDataSource(url).equals(player().getDataSource())
                && player().getState() == ShadowMediaPlayer.State.STARTED);
    }

    /** The live screen's heartbeat loops (its java.util.Timer threads) that are running. */
    private static Set<Thread> heartbeatLoops() {
        // java.util.Timer names its threads with the Timer- prefix; comparing against a set taken
        // beforehand shows which loops a screen started or left behind.
        Set<Thread> loops = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-") && thread.isAlive()) {
                loops.add(thread);
            }
        }
        return loops;
    }

    /** Moves the bar as the user does, step by step with the arrow key, to the progress. */
    private void move(SeekBar bar, int progress) {
        KeyEvent right = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Each DPAD_RIGHT press moves the bar by its key increment and fires the change listener
        // for every step; the loop stops at or past the target.
        while (bar.getProgress() < progress) {
            bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, right);
        }
        app.idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void thumbnailPlaysTheLiveStreamAndHeartbeatsTheRelayUntilClosed() throws Exception {
        MainActivity main = cameraList(app, "13800000001");
        // Snapshot of the Timer threads already running, so the check at the end only concerns the
        // screen's own loops.
        Set<Thread> before = heartbeatLoops();
        PlayLiveActivity live = openLive(main, 0);
        playing(stream(LIVING_ROOM));
        // Live: no seeking, no speed; 客厅 is no talkback camera.
        assertEquals(View.GONE, live.findViewById(R.id.seekbar_video_progress).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.img_speed).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.rl_talkback_wrapper).getVisibility());
        // At least one heartbeat reaches the relay while the screen is open.
        app.waitFor(() -> app.relay.heartbeats(LIVING_ROOM) > 0);

        live.onBackPressed();
        app.idle();
        assertSame(main, app.current());
        // Back releases the player to END; the wait then passes once no Timer thread remains
        // beyond the snapshot.
        assertEquals(ShadowMediaPlayer.State.END, player().getState());
        app.waitFor(() -> before.containsAll(heartbeatLoops()));
    }

    @Test
    public void onMobileDataTheWifiOnlySettingRefusesAndOtherwiseTheCostIsConfirmedFirst() throws Exception {
        MainActivity main = cameraList(app, "13800000001");
        app.click(R.id.tab_indicator_mMore);
        // Turns the wifi-only setting on from the More tab before switching to mobile data.
        app.click(R.id.st_wifi_toggle);
        Network.mobile();
        openLive(main, 0);
        // Waits for a dialog that has a tv_msg view, not just any earlier dialog.
        app.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg) != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("您设置了仅在wifi下观看,当前处于非wifi环境", ((TextView) prompt.findViewById(R.id.tv_msg)).getText().toString());
        assertNull(player());
        // The dialog's button returns to Main without any player having been made.
        prompt.findViewById(R.id.btn_again).performClick();
        app.idle();
        assertSame(main, app.current());

        // With the setting off again, mobile data brings up a cost notice over the live screen,
        // and playback waits for its button.
        app.click(R.id.st_wifi_toggle);
        PlayLiveActivity live = openLive(main, 0);
        app.waitFor(() -> live.findViewById(R.id.network_notify).isShown());
        assertEquals("您正在使用非wifi网络，播放将产生流量费用", text(live, R.id.tv_network));
        assertEquals("继续播放", text(live, R.id.tv_network_btn));
        assertNull(player());
        app.click(R.id.tv_network_btn);
        playing(stream(LIVING_ROOM));
    }

    @Test
    public void talkbackAsksForTheMicrophoneThenSendsAdtsFramesUntilReleased() throws Exception {
        PlayLiveActivity live = openLive(cameraList(app, "13800000004"), 0);
        playing(stream(STUDY));
        assertEquals("按下说话", text(live, R.id.tv_talkback_desc));
        View talk = live.findViewById(R.id.rl_talkback);

        // Not allowed: asked, refused, nothing recorded.
        talk.performLongClick();
        // Robolectric does not answer permission requests, so the denial is delivered by calling
        // onRequestPermissionsResult on the activity that asked, with request code 1.
        app.idle();
        Activity ask = app.current();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(ask).getLastRequestedPermission().requestedPermissions[0]);
        ask.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        app.idle();
        assertSame(live, app.current());
        assertEquals("录音不允许授权", ShadowToast.getTextOfLatestToast());
        assertEquals("按下说话", text(live, R.id.tv_talkback_desc));

        // Asked again and allowed: the next press talks.
        talk.performLongClick();
        app.idle();
        // The grant in the shadow application makes later permission checks pass, so the next
        // press records instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        app.current().onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        app.idle();
        assertSame(live, app.current());
        assertEquals("录音允许授权", ShadowToast.getTextOfLatestToast());
        // No frames have arrived: the press that asked did not also start talking.
        assertEquals(0, app.relay.audioFrames(STUDY));

        talk.performLongClick();
        app.idle();
        assertEquals("对讲中...", text(live, R.id.tv_talkback_desc));
        // Frames are counted at the relay as they arrive, so five or more shows the audio is
        // flowing while the relay reports talking.
        app.waitFor(() -> app.relay.audioFrames(STUDY) >= 5 && app.relay.talking(STUDY));

        // Releasing is an ACTION_UP touch on the same view, which ends talkback and resets the
        // label.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        app.idle();
        assertEquals("按下说话", text(live, R.id.tv_talkback_desc));
        app.waitFor(() -> !app.relay.talking(STUDY));
    }

    @Test
    public void noDeviceIdExpiredRecordingServiceAndAnOfflineCamera() throws Exception {
        // 门口 comes without its id (and online, so its thumbnail opens); 客厅's service ended 10
        // days ago and it keeps its recordings 7 days.
        JsonObject doorway = app.cloud.camera(DOORWAY);
        // With an empty deviceGUID, both the thumbnail and the recordings row refuse with the same
        // toast.
        doorway.addProperty("deviceGUID", "");
        doorway.addProperty("onlineStatus", 2);
        // Ten days before now, in epoch seconds, stored as the string the cloud sends.
        long ended = System.currentTimeMillis() / 1000 - 10 * 24 * 60 * 60;
        app.cloud.camera(LIVING_ROOM).addProperty("cvr_end_time", String.valueOf(ended));
        MainActivity main = cameraList(app, "13800000001");

        tapRow(app, main, 1, R.id.iv_my_camera_thumbnail);
        app.waitFor(() -> "没有获取到设备ID".equals(ShadowToast.getTextOfLatestToast()));
        assertSame(main, app.current());
        // Cleared so the second check cannot pass on the first tap's toast.
        ShadowToast.reset();
        tapRow(app, main, 1, R.id.rl_check_video);
        assertEquals("没有获取到设备ID", ShadowToast.getTextOfLatestToast());
        assertSame(main, app.current());

        PlayLiveActivity live = openLive(main, 0);
        app.click(R.id.rl_checkvideo);
        // The expected date is formatted from ended*1000 with the default time zone, the same way
        // as the date shown in the toast.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(ended * 1000)) + " 云录制已到期，请先购买服务",
                ShadowToast.getTextOfLatestToast());
        assertSame(live, app.current());
        live.onBackPressed();
        app.idle();

        // Gone offline since the list loaded: no stream; the heartbeat gets no answer and stops.
        app.cloud.camera(LIVING_ROOM).addProperty("onlineStatus", 0);
        // The camera goes offline after the list has loaded, so its row still opens the live
        // screen.
        int heartbeats = app.relay.heartbeats(LIVING_ROOM);
        Set<Thread> before = heartbeatLoops();
        // Cleared so that a null player() means this opening created none.
        players.clear();
        openLive(main, 0);
        app.waitFor(() -> app.relay.heartbeats(LIVING_ROOM) > heartbeats);
        app.waitFor(() -> before.containsAll(heartbeatLoops()));
        assertNull(player());
    }

    @Test
    public void cropScreenPreviewsLiveAndSavesTheBorderToTheCamera() throws Exception {
        SettingCameraActivity2 page = CameraPageTest.openPage(app, "13800000001", 0);
        app.click(R.id.ll_crop);
        // Returns the current screen typed as the crop activity.
        SettingCameraCropActivity crop = app.current(SettingCameraCropActivity.class);
        playing(stream(LIVING_ROOM));
        app.waitFor(() -> app.relay.heartbeats(LIVING_ROOM) > 0);
        // The clock is advanced twice by 15 seconds. The count taken between the two advances
        // excludes a heartbeat still in flight, so a rise after the second proves the periodic
        // timer fires.
        app.advance(15000);
        // The screen's first heartbeats go out on executor threads: one may still be on its way.
        int heartbeats = app.relay.heartbeats(LIVING_ROOM);
        app.advance(15000);
        app.waitFor(() -> app.relay.heartbeats(LIVING_ROOM) > heartbeats);

        // Start x to a quarter of the frame: the width shrinks to end at the frame's edge.
        SeekBar startX = crop.findViewById(R.id.sb_crop_start_x);
        SeekBar startY = crop.findViewById(R.id.sb_crop_start_y);
        // 960 is a quarter of the frame, so the frame is 3840 wide and the width becomes 3840 -
        // 960 = 2880; in the same way 270 leaves a height of 1890 in a frame 2160 high.
        move(startX, 960);
        move(startY, 270);
        assertEquals("起始横坐标:960", text(crop, R.id.tv_crop_start_x));
        assertEquals("图像宽度:2880", text(crop, R.id.tv_crop_width));
        assertEquals("起始纵坐标:270", text(crop, R.id.tv_crop_start_y));
        assertEquals("图像高度:1890", text(crop, R.id.tv_crop_height));
        int previewWidth = crop.findViewById(R.id.video_player_view).getLayoutParams().width;
        FrameLayout.LayoutParams border = (FrameLayout.LayoutParams) crop.findViewById(R.id.view_crop_border).getLayoutParams();
        // The border mirrors the crop at the preview's scale: a left margin of a quarter and a
        // width of three quarters of the preview width, using integer division.
        assertEquals(previewWidth / 4, border.leftMargin);
        assertEquals(previewWidth * 3 / 4, border.width);

        app.click(R.id.btn_save);
        app.waitFor(() -> app.current() == page);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JsonObject config = app.relay.config(LIVING_ROOM);
        assertEquals("960", config.get("iImageCropPosX").getAsString());
        assertEquals("270", config.get("iImageCropPosY").getAsString());
        assertEquals("2880", config.get("iImageCropWidth").getAsString());
        assertEquals("1890", config.get("iImageCropHeight").getAsString());
        // Closing the screen after the save releases its preview player.
        assertEquals(ShadowMediaPlayer.State.END, player().getState());
    }
}

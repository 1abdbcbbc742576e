/*
 * Covers the hidden bulk-control screens. openControlCenter stores a login, waits for Main's
 * camera count and taps the nickname five times, and run clicks an operation and polls the log
 * view until its summary is whole. The fake relay and cloud on AppDriver are changed during tests,
 * for example by moving a camera to another owner or making the cloud answer 500, to force
 * failures; the relay's stored config and timer sets then show what reached each camera. The
 * all-user test drives the page behind the welcome logo, including its code request and sign-in,
 * and reads its failed-camera summary.
 */
package com.eldaro.joyshow;

import static com.eldaro.joyshow.CameraPageTest.LIVING_ROOM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eldaro.joyshow.view.AddTimerActivity;
import com.eldaro.joyshow.view.AddTimerRecordActivity;
import com.eldaro.joyshow.view.AllUserControlCenterActivity;
import com.eldaro.joyshow.view.ControlCenterActivity;
import com.eldaro.joyshow.view.MainActivity;
import com.eldaro.joyshow.view.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The hidden control centres: five quick taps on Main's nickname run bulk operations over every
 * online camera; five on the welcome logo open a page that signs accounts in and powers their
 * cameras off or on.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlCenterTest {
    /**
     * The id of the first account's second camera, which the tests bring online and then move away
     * so that it fails.
     */
    private static final String DOOR = "215171973326081";
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(false);
    }

    /** Five taps, 300 ms apart, after a moment on the screen. */
    static void tapFiveTimes(AppDriver app, int id) {
        View view = app.current().findViewById(id);
        // advance moves the looper clock and uptimeMillis reads the advanced time, so each tap
        // carries its own timestamp, 300 ms after the one before.
        app.advance(1000);
        for (int i = 0; i < 5; i++) {
            long now = SystemClock.uptimeMillis();
            // Each tap is a DOWN and an UP at the same instant and point, sent straight to the
            // view so its touch handling counts it.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
            app.advance(300);
        }
    }

    /** Signs in as the user and opens the control centre from Main. */
    private Activity openControlCenter(String phoneNumber) throws Exception {
        app.storeLogin(phoneNumber);
        MainActivity main = (MainActivity) app.launch(1600);
        // The visible device count means the camera list has loaded, and the taps need that list
        // to find online cameras.
        app.waitFor(() -> main.findViewById(R.id.lbl_devices_num).getVisibility() == View.VISIBLE);
        tapFiveTimes(app, R.id.tv_nickname);
        // Returns whatever is on top: the control centre when there were cameras, Main otherwise.
        return app.current();
    }

    private String log() {
        return ((TextView) app.current().findViewById(R.id.tv_log)).getText().toString();
    }

    /**
     * Runs the operation and waits for its whole summary: the log may first show it half-written,
     * so it is whole once it ends with "no error" or with the (one) failed camera.
     */
    private String run(int button) throws Exception {
        app.click(button);
        // (?s) lets the dot match newlines; a failed summary ends with the closing brace of the
        // last camera's text followed by a newline.
        app.waitFor(() -> log().endsWith("finished.no error") || log().matches("(?s).*finished\\.have error:.*\\}\n"));
        return log();
    }

    private String config(String key) {
        return app.relay.config(LIVING_ROOM).get(key).getAsString();
    }

    @Test
    public void bulkOperationsReachEachOnlineCamera() throws Exception {
        Activity centre = openControlCenter("13800000001");
        assertTrue(centre instanceof ControlCenterActivity);
        // Only the living-room camera is online for this account by default, hence a count of 1.
        assertEquals("online camera total num is 1",
                ((TextView) centre.findViewById(R.id.tv_online_camera_total_num)).getText().toString());

        String log = run(R.id.btn_close_all_camera);
        // Each operation logs its name and the camera count first, and the success and failure
        // tally last.
        assertTrue(log, log.startsWith("CloseAllCamera \n***camera number=1***"));
        assertTrue(log, log.endsWith("current succeed=1,failed=0\nfinished.no error"));
        // Close sends iDeviceControl 1 and open sends 2; recording off and on send iEnableRecord 0
        // and 1.
        assertEquals("1", config("iDeviceControl"));
        run(R.id.btn_open_all_camera);
        assertEquals("2", config("iDeviceControl"));
        run(R.id.btn_close_all_camera_record);
        assertEquals("0", config("iEnableRecord"));
        run(R.id.btn_open_all_camera_record);
        assertEquals("1", config("iEnableRecord"));

        // Timed power and recording need a range first; the ranges go to every camera.
        app.click(R.id.btn_open_all_camera_timing);
        // Before a range has been added, the timed buttons only log that none was added.
        assertTrue(log().endsWith("haven't add time range."));
        app.click(R.id.btn_add_all_camera_timing_range);
        assertTrue(app.current() instanceof AddTimerActivity);
        // A start of 8:30 goes out as STm 30600, that is 8*3600 + 30*60 seconds; the end is left
        // as the screen had it.
        TimerScheduleTest.pickTime(app, R.id.layout_start_time, 8, 30);
        TimerScheduleTest.tapText(app, "保存");
        // Saving the range returns to the same centre instance.
        assertSame(centre, app.current());
        run(R.id.btn_open_all_camera_timing);
        // Opening timed power sends device control 4 together with the range list.
        assertEquals("{\"iDeviceControl\":4,\"openTm\":[{\"TmPrty\":\"1\",\"Days\":\"127\",\"STm\":\"30600\",\"ETm\":\"75600\"}]}",
                app.relay.timers(LIVING_ROOM, "openTm").toString());
        run(R.id.btn_close_all_camera_timing);
        // Closing timed power rewrites the same timer set with device control 2.
        assertEquals(2, app.relay.timers(LIVING_ROOM, "openTm").get("iDeviceControl").getAsInt());

        app.click(R.id.btn_open_all_camera_record_timing);
        assertTrue(log().endsWith("haven't add time range."));
        app.click(R.id.btn_add_all_camera_record_timing_range);
        assertTrue(app.current() instanceof AddTimerRecordActivity);
        // Saved with the range the screen opens with, which goes out as a start of 25200.
        TimerScheduleTest.tapText(app, "保存");
        run(R.id.btn_open_all_camera_record_timing);
        assertEquals("{\"iEnableRecord\":3,\"RecTm\":[{\"TmPrty\":\"1\",\"Days\":\"127\",\"STm\":\"25200\",\"ETm\":\"75600\"}]}",
                app.relay.timers(LIVING_ROOM, "recTm").toString());
        run(R.id.btn_close_all_camera_record_timing);
        // Closing timed recording leaves iEnableRecord at 1 in the recTm set.
        assertEquals(1, app.relay.timers(LIVING_ROOM, "recTm").get("iEnableRecord").getAsInt());

        // The bitrate is typed; the rest of the camera's stream settings are sent back as read.
        app.click(R.id.btn_set_all_video_bitrate);
        // With the field empty, only a log line appears and nothing is sent.
        assertTrue(log().endsWith("haven't input video bitrate."));
        ((EditText) centre.findViewById(R.id.et_input_video_bitrate)).setText("512");
        run(R.id.btn_set_all_video_bitrate);
        assertEquals("512", config("iStreamBitrate"));
        // Neither value was typed; they are the relay's existing values sent back along with the
        // new bitrate.
        assertEquals("0", config("iMainStreamUserOption"));
        assertEquals("16", config("iStreamFps"));
    }

    @Test
    public void aFailingCameraIsRetriedThenListedWhileTheOthersAreDone() throws Exception {
        // The door camera is online too, but is moved to another account once the list has loaded.
        app.cloud.camera(DOOR).addProperty("onlineStatus", 2);
        // The door camera is set to online status 2, which makes the centre count it.
        Activity centre = openControlCenter("13800000001");
        assertEquals("online camera total num is 2",
                ((TextView) centre.findViewById(R.id.tv_online_camera_total_num)).getText().toString());
        // Moving the camera after the count has loaded makes its commands fail, while the living
        // room still succeeds.
        app.cloud.camera(DOOR).addProperty("owner", "13800000003");

        String log = run(R.id.btn_close_all_camera);
        assertEquals("1", config("iDeviceControl"));
        // The failing camera is retried: the try count rises to 10 with one camera remaining, and
        // there is no eleventh try.
        assertTrue(log, log.contains("***try time=1,remaining camera number=1***"));
        assertTrue(log, log.contains("***try time=10,remaining camera number=1***"));
        assertFalse(log, log.contains("try time=11"));
        assertTrue(log, log.contains("finished.have error:\nfailed cameras:\nMyCamera{"));
        assertTrue(log, log.contains("deviceGUID='" + DOOR + "'"));
        assertFalse(log, log.contains("deviceGUID='" + LIVING_ROOM + "'"));
        // The door camera keeps 2, so nothing reached it.
        assertEquals("2", app.relay.config(DOOR).get("iDeviceControl").getAsString());

        // A failing server gives no camera's address: each is retried, then both are listed.
        app.cloud.answerWith(500);
        // Both cameras fail on every try. run can return once the first entry is listed, so the
        // wait below holds until both entries are there.
        log = run(R.id.btn_open_all_camera);
        assertTrue(log, log.contains("***try time=10,remaining camera number=2***"));
        app.waitFor(() -> log().contains("deviceGUID='" + LIVING_ROOM + "'") && log().contains("deviceGUID='" + DOOR + "'"));
        // The living room keeps the 1 from the earlier close, because the open never reached it.
        assertEquals("1", config("iDeviceControl"));
    }

    @Test
    public void noCameraOrNoOnlineCameraRunsNothing() throws Exception {
        // 13800000003 has no camera: the taps only say so.
        Activity main = openControlCenter("13800000003");
        // An account with no cameras: the taps leave Main in place and show a toast instead of
        // opening the centre.
        assertTrue(main instanceof MainActivity);
        assertEquals("没有获取到摄像头", ShadowToast.getTextOfLatestToast());

        // 13800000002's only camera sleeps: the centre counts none, and its buttons do nothing.
        app = new AppDriver(false);
        Activity centre = openControlCenter("13800000002");
        assertTrue(centre instanceof ControlCenterActivity);
        assertEquals("online camera total num is 0",
                ((TextView) centre.findViewById(R.id.tv_online_camera_total_num)).getText().toString());
        // Neither the close button nor the range button acts: the centre stays, the log stays
        // empty and the sleeping camera keeps its values.
        app.click(R.id.btn_close_all_camera);
        app.click(R.id.btn_add_all_camera_timing_range);
        assertSame(centre, app.current());
        assertEquals("", log());
        assertEquals("1", app.relay.config("215171973326082").get("iEnableRecord").getAsString());
        assertEquals("2", app.relay.config("215171973326082").get("iDeviceControl").getAsString());
    }

    @Test
    public void allUserCentreSignsAccountsInOneAfterAnotherAndPowersTheirCamerasOffAndOn() throws Exception {
        app.launch(1600);
        // passGuide returns the screen shown after the guide, here the welcome screen.
        Activity welcome = app.passGuide();
        assertTrue(welcome instanceof WelcomeActivity);
        tapFiveTimes(app, R.id.iv_logo_welcome);
        Activity allUser = app.current();
        assertTrue(allUser instanceof AllUserControlCenterActivity);
        TextView failed = allUser.findViewById(R.id.tv_failed_cameras);

        // Nothing runs before an account is signed in on the page.
        app.click(R.id.btn_close_all);
        // Before sign-in, an operation only shows a toast.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertSame(allUser, app.current());

        // A code goes only to an 11-digit number and signs in only with 4 characters or more;
        // a refused code shows the cloud's answer.
        EditText phone = allUser.findViewById(R.id.et_phonenumber);
        EditText code = allUser.findViewById(R.id.et_code);
        // Ten digits leave the send button disabled.
        phone.setText("1380000000");
        assertFalse(allUser.findViewById(R.id.btn_send_sms_verify).isEnabled());
        String sent = requestCode(phone, "13800000001");
        // A wrong code shows the cloud's refusal as the toast.
        signIn(code, "0000", "验证码错误");
        // Three characters keep the login button disabled.
        code.setText("123");
        assertFalse(allUser.findViewById(R.id.btn_login).isEnabled());
        signIn(code, sent, "登录成功");

        app.click(R.id.btn_close_all);
        // The summary view is empty until a run ends, so non-empty text marks completion; checking
        // current as well confirms that no other screen took over.
        app.waitFor(() -> app.current() == allUser && failed.getText().length() > 0);
        assertEquals("全部完成", failed.getText().toString());
        assertEquals("1", config("iDeviceControl"));

        app.click(R.id.btn_open_all);
        app.waitFor(() -> app.current() == allUser && failed.getText().length() > 0);
        assertEquals("全部完成", failed.getText().toString());
        assertEquals("2", config("iDeviceControl"));

        // The living-room camera is moved to another account: after its retries it is listed.
        app.cloud.camera(LIVING_ROOM).addProperty("owner", "13800000003");
        // After its retries, the moved camera is named by nickname and id, and its config stays at
        // 2.
        app.click(R.id.btn_close_all);
        app.waitFor(() -> app.current() == allUser && failed.getText().length() > 0);
        assertEquals("失败的设备：\n客厅 (" + LIVING_ROOM + ")\n", failed.getText().toString());
        assertEquals("2", config("iDeviceControl"));

        // The next account's cameras are the ones switched.
        signIn(code, requestCode(phone, "13800000004"), "登录成功");
        // Signing a second account in on the same page changes which cameras are targeted: now the
        // study camera is switched.
        app.click(R.id.btn_close_all);
        app.waitFor(() -> app.current() == allUser && failed.getText().length() > 0);
        assertEquals("全部完成", failed.getText().toString());
        assertEquals("1", app.relay.config("1341071880168707").get("iDeviceControl").getAsString());
    }

    /** Types the phone number and returns the code the cloud sends to it. */
    private String requestCode(EditText phone, String phoneNumber) throws Exception {
        phone.setText(phoneNumber);
        app.click(R.id.btn_send_sms_verify);
        // The fake cloud records each code it sends; polling for it waits until the request has
        // arrived.
        app.waitFor(() -> app.cloud.codeSentTo(phoneNumber) != null);
        return app.cloud.codeSentTo(phoneNumber);
    }

    /** Types the code, signs in and waits for the toast that answers. */
    private void signIn(EditText code, String typed, String toast) throws Exception {
        // Cleared so that a toast left over from an earlier step cannot satisfy the wait.
        ShadowToast.reset();
        code.setText(typed);
        app.click(R.id.btn_login);
        app.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }
}

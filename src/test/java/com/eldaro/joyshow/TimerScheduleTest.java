/*
 * Opens the camera's settings page through AppDriver for user 13800000001, then opens either the
 * power schedule (ll_timer_set) or the recording schedule (ll_timer_record). Ranges are edited in
 * the add and edit screens, and each test checks both the rows the list shows and the JSON the
 * relay stores after btn_save. openSchedule opens the page once and keeps it in page, and saved()
 * later waits to return to it and reads the relay's copy of the config. tapRow, pickTime and
 * tapText drive the screens in between. Expected ranges are built by range(), with times as
 * seconds from midnight and days as a bit mask.
 */
package com.eldaro.joyshow;

import static com.eldaro.joyshow.CameraPageTest.LIVING_ROOM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.eldaro.joyshow.bean.setting.ChannelData;
import com.eldaro.joyshow.view.AddTimerActivity;
import com.eldaro.joyshow.view.AddTimerRecordActivity;
import com.eldaro.joyshow.view.TimerRecoredActivity;
import com.eldaro.joyshow.view.TimerSetActivity;
import com.eldaro.joyshow.view.setting.camera.SettingCameraActivity2;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The camera's timed power and timed recording schedules, opened from its settings page: loaded
 * from the camera over the relay, edited range by range, and saved back as one command.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerScheduleTest {
    /**
     * Created fresh in setUp, and JUnit makes a new test instance per method, so no driver or page
     * carries over between tests.
     */
    private AppDriver app;
    /**
     * Set on the first openSchedule call, or directly by the last test; saved() waits until this
     * activity is back on top, so it must be set before any save.
     */
    private SettingCameraActivity2 page;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(false);
    }

    /** Opens the schedule from the camera's settings page and waits for the camera's ranges. */
    private ListView openSchedule(int row, int ranges) throws Exception {
        // Only the first call opens the page; later calls, such as reopening a schedule after a
        // save, click the row on the page already showing.
        if (page == null) {
            page = CameraPageTest.openPage(app, "13800000001", 0);
        }
        app.click(row);
        ListView list = app.current().findViewById(R.id.timer_listview);
        // Waiting for the exact count ensures the list holds the camera's ranges rather than an
        // empty adapter, so callers must pass the number the relay holds.
        app.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == ranges);
        return list;
    }

    /** A row as shown: its time range and its days. */
    static String row(ListView list, int position) {
        // Builds a new row view with no view to recycle, so the text follows the adapter's current
        // data even for rows the ListView has not laid out; the days are trimmed so surrounding
        // spaces do not enter the comparison.
        View view = list.getAdapter().getView(position, null, list);
        return ((TextView) view.findViewById(R.id.lbl_time)).getText() + " "
                + ((TextView) view.findViewById(R.id.lbl_cycle)).getText().toString().trim();
    }

    /** Taps a row of the list: its editor opens. */
    private void tapRow(ListView list, int position) {
        // The list's item click listener opens the editor; idle() runs before the caller reads
        // app.current().
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        app.idle();
    }

    /** Sets the start (or close) time in the editor's time dialog. */
    static void pickTime(AppDriver app, int layout, int hour, int minute) {
        app.click(layout);
        // Takes whichever dialog was shown last, so this must follow directly on the click that
        // opens the time dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TimePicker picker = dialog.findViewById(R.id.dialog_date_timePicker);
        // TimePicker's setHour and setMinute exist from API 23 on.
        picker.setHour(hour);
        picker.setMinute(minute);
        dialog.findViewById(R.id.btn_set).performClick();
        app.idle();
    }

    /** Taps the button that shows this text on the screen on top. */
    static void tapText(AppDriver app, String text) {
        // Searches the top activity's whole window and takes the first match in tree order, so
        // with two views showing the same text the earlier one is tapped.
        View button = find(app.current().getWindow().getDecorView(), text);
        if (button == null) {
            throw new AssertionError("no " + text + " on " + app.current().getClass().getSimpleName());
        }
        button.performClick();
        app.idle();
    }

    private static View find(View view, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text matches too,
        // but only a whole-text match counts; a label that merely contains the text does not.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Save in the range editor is refused with the toast; the editor stays. */
    private void refused(String toast) {
        // Kept so the test can check that the same editor instance is still on top after the
        // refused save.
        Activity editor = app.current();
        tapText(app, "保存");
        // Only the latest toast is read, so the expected message must be the last one shown.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertSame(editor, app.current());
    }

    /** The schedule is saved: the camera answers, and the page reads the camera's config again. */
    private JsonObject saved(String which) throws Exception {
        // AppState.channelData is compared by reference, so the page counts as reloaded only once
        // it points at a new object, whatever its content.
        ChannelData before = AppState.channelData;
        app.click(R.id.btn_save);
        app.waitFor(() -> app.current() == page);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        app.waitFor(() -> AppState.channelData != before);
        // Returns the relay's stored config for LIVING_ROOM under which, so the test checks what
        // the save wrote rather than what the app displays.
        return app.relay.timers(LIVING_ROOM, which);
    }

    /**
     * Every field is a string: TmPrty "1" is on and "0" off, Days is a weekday bit mask, STm and
     * ETm are seconds from midnight; range("1", "31", 25200, 64800) is Monday to Friday, 07:00 to
     * 18:00.
     */
    private static JsonObject range(String on, String days, int start, int end) {
        JsonObject range = new JsonObject();
        range.addProperty("TmPrty", on);
        range.addProperty("Days", days);
        range.addProperty("STm", String.valueOf(start));
        range.addProperty("ETm", String.valueOf(end));
        return range;
    }

    @Test
    public void powerScheduleShowsTheCamerasRangesAndSavesAnAddedOne() throws Exception {
        ListView list = openSchedule(R.id.ll_timer_set, 1);
        // The camera runs on its schedule (mode 4): the list and the add button show.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.img_add_timer).getVisibility());
        assertEquals("07:00-18:00 周一 周二 周三 周四 周五", row(list, 0));

        app.click(R.id.img_add_timer);
        assertTrue(app.current() instanceof AddTimerActivity);
        assertEquals("新增定时", ((TextView) app.current().findViewById(R.id.lbl_title_desc)).getText().toString());
        // The add editor's days stay all seven and its close stays 21:00; only the start is moved.
        pickTime(app, R.id.layout_start_time, 19, 0);
        assertEquals("19:00", ((TextView) app.current().findViewById(R.id.lbl_start_time)).getText().toString());
        tapText(app, "保存");
        assertTrue(app.current() instanceof TimerSetActivity);
        assertEquals("19:00-21:00 周一 周二 周三 周四 周五 周六 周日", row(list, 1));

        JsonObject saved = saved("openTm");
        assertEquals(4, saved.get("iDeviceControl").getAsInt());
        JsonArray ranges = new JsonArray();
        ranges.add(range("1", "31", 25200, 64800));
        // The new range follows the held one in list order: 19:00-21:00 every day is 68400 to
        // 75600 seconds with Days 127, all seven bits.
        ranges.add(range("1", "127", 68400, 75600));
        assertEquals(ranges, saved.get("openTm"));
    }

    @Test
    public void powerScheduleHoldsAtMost25RangesRefusesOverlapsAndSavesManualMode() throws Exception {
        // The camera already holds 25 ranges: weekdays 07:00-18:00, and 24 on Sundays at xx:30-xx:50.
        JsonArray held = app.relay.timers(LIVING_ROOM, "openTm").getAsJsonArray("openTm");
        // Adds straight to the array the relay returned, which this test uses as the camera's
        // stored list; hour h gives h*3600+1800 to h*3600+3000, so hour 0 is 1800 to 3000,
        // 00:30-00:50, and Days 64 is Sunday alone.
        for (int hour = 0; hour < 24; hour++) {
            held.add(range("1", "64", hour * 3600 + 1800, hour * 3600 + 3000));
        }
        ListView list = openSchedule(R.id.ll_timer_set, 25);
        Activity schedule = app.current();
        // Rows are ordered by start time: the seven Sunday ranges from 00:30 to 06:30 fill rows 0
        // to 6, and the weekday 07:00 range comes next, before 07:30.
        assertEquals("00:30-00:50 周日", row(list, 0));
        assertEquals("07:00-18:00 周一 周二 周三 周四 周五", row(list, 7));
        app.click(R.id.img_add_timer);
        assertEquals("最多仅支持添加25个时间段", ShadowToast.getTextOfLatestToast());
        assertSame(schedule, app.current());

        // Deleting the weekday range asks first.
        tapRow(list, 7);
        assertEquals("修改定时", ((TextView) app.current().findViewById(R.id.lbl_title_desc)).getText().toString());
        app.click(R.id.btn_del_timer);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定删除当前定时设置吗？", ((TextView) confirm.findViewById(R.id.text_msg)).getText().toString());
        confirm.findViewById(R.id.btn_positive).performClick();
        app.idle();
        assertSame(schedule, app.current());
        assertEquals(24, list.getAdapter().getCount());
        // With row 7 removed, the Sunday 07:30 range moves up into its place.
        assertEquals("07:30-07:50 周日", row(list, 7));

        // A new range over a Sunday one is refused, and so is one that ends before it starts.
        app.click(R.id.img_add_timer);
        // The untouched new range runs every day, so it overlaps a held Sunday range.
        refused("该时间段已经存在");
        // A close of 06:00 falls before the editor's start time, so the save is refused for start
        // and close.
        pickTime(app, R.id.layout_close_time, 6, 0);
        refused("开始日期不能大于等于关闭日期");
        // Backing out of an unsaved new range adds nothing.
        app.click(R.id.img_back);
        assertSame(schedule, app.current());
        assertEquals(24, list.getAdapter().getCount());

        // Switching a range off in its editor; leaving unsaved asks first.
        tapRow(list, 0);
        // Switching row 0 off and saving changes only the screen's copy, which is why leaving the
        // schedule then warns that the setting never reached the device.
        app.click(R.id.img_camera_switch);
        tapText(app, "保存");
        app.click(R.id.img_back);
        Dialog leave = ShadowDialog.getLatestDialog();
        assertEquals("当前设置并未保存到设备中，是否退出？", ((TextView) leave.findViewById(R.id.text_msg)).getText().toString());
        // Cancel keeps the schedule open with the edit pending for the save below.
        leave.findViewById(R.id.btn_cancle).performClick();
        app.idle();
        assertSame(schedule, app.current());

        // Manual mode hides the ranges; the camera gets mode 2 with the ranges as edited.
        app.click(R.id.auto_manual_switch);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.GONE, schedule.findViewById(R.id.img_add_timer).getVisibility());
        JsonObject saved = saved("openTm");
        assertEquals(2, saved.get("iDeviceControl").getAsInt());
        JsonArray ranges = saved.getAsJsonArray("openTm");
        assertEquals(24, ranges.size());
        // Row 0 was switched off, so its TmPrty is "0"; index 7 is now the Sunday 07:30-07:50
        // range, 27000 to 28800 seconds.
        assertEquals(range("0", "64", 1800, 3000), ranges.get(0));
        assertEquals(range("1", "64", 7 * 3600 + 1800, 7 * 3600 + 3000), ranges.get(7));
    }

    @Test
    public void recordingScheduleIsEditedAndSavedOrSaysTheCameraRefused() throws Exception {
        ListView list = openSchedule(R.id.ll_timer_record, 1);
        Activity schedule = app.current();
        assertTrue(schedule instanceof TimerRecoredActivity);
        assertEquals("定时录像", ((TextView) schedule.findViewById(R.id.lbl_timer_title)).getText().toString());
        // Timed recording is on (3): the ranges show.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("00:00-12:00 周一 周二 周三 周四 周五 周六 周日", row(list, 0));

        // The default 07:00-21:00 overlaps the morning range; from 13:00 it fits.
        app.click(R.id.img_add_timer);
        assertTrue(app.current() instanceof AddTimerRecordActivity);
        refused("该时间段已经存在");
        pickTime(app, R.id.layout_start_time, 13, 0);
        tapText(app, "保存");
        assertSame(schedule, app.current());
        assertEquals("13:00-21:00 周一 周二 周三 周四 周五 周六 周日", row(list, 1));

        // The morning range is dropped.
        tapRow(list, 0);
        // Unlike the power schedule, deleting a recording range asks for no confirmation and
        // returns straight to the list.
        app.click(R.id.btn_del_timer);
        assertSame(schedule, app.current());
        assertEquals(1, list.getAdapter().getCount());

        // The relay keys this config as recTm, while the saved JSON holds its ranges under RecTm;
        // 13:00-21:00 every day is 46800 to 75600 seconds.
        JsonObject saved = saved("recTm");
        assertEquals(3, saved.get("iEnableRecord").getAsInt());
        JsonArray ranges = new JsonArray();
        ranges.add(range("1", "127", 46800, 75600));
        assertEquals(ranges, saved.get("RecTm"));

        // Timed recording off: the camera gets 1 and keeps the ranges.
        list = openSchedule(R.id.ll_timer_record, 1);
        app.click(R.id.auto_manual_switch);
        assertEquals(View.GONE, list.getVisibility());
        saved = saved("recTm");
        assertEquals(1, saved.get("iEnableRecord").getAsInt());
        assertEquals(ranges, saved.get("RecTm"));

        // Signed out elsewhere: the relay refuses the read, and the screen says so.
        app.cloud.user("13800000001").addProperty("token", "elsewhere");
        app.click(R.id.ll_timer_record);
        app.waitFor(() -> "服务器返回数据出错".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal holds no schedule: nothing to add to.
        app.click(R.id.img_add_timer);
        assertEquals("获取数据失败，请重新进入该页面后再试", ShadowToast.getTextOfLatestToast());
        // showedToast looks at every toast shown in the test, so this checks that the refusal
        // never produced the shorter load-failure toast the last test expects.
        assertFalse(ShadowToast.showedToast("获取数据失败"));
    }

    @Test
    public void aScheduleWithoutItsRangesFailsToLoadAndOffersNothingToAdd() throws Exception {
        app.relay.timers(LIVING_ROOM, "openTm").remove("openTm");
        app.relay.timers(LIVING_ROOM, "recTm").remove("RecTm");
        // openSchedule is not used because its wait for a filled list would never end here; page
        // is set directly for the back checks.
        page = CameraPageTest.openPage(app, "13800000001", 0);
        for (int row : new int[]{R.id.ll_timer_set, R.id.ll_timer_record}) {
            app.click(row);
            app.waitFor(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
            // The last dialog shown must be dismissed even though the load failed.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            app.click(R.id.img_add_timer);
            assertEquals("获取数据失败，请重新进入该页面后再试", ShadowToast.getTextOfLatestToast());
            // Going back returns to the settings page, so the next row can be clicked.
            app.click(R.id.img_back);
            assertSame(page, app.current());
        }
    }
}

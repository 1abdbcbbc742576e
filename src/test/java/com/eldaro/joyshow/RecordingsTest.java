/*
 * Tests a camera's recordings screen, opened from its list row or from its live screen, against
 * ShadowMediaPlayer. setUp registers durations for the live stream and four clip URLs, and
 * collects every player the app creates, so player() is always the newest one. The tests seed or
 * choose a day, then wait until the newest player has the expected clip as its data source and is
 * STARTED. After that they drive the controllers with clicks and touch events, checking the
 * player's state, the icons, the labels and the orientation.
 */
package com.eldaro.joyshow;

import static com.eldaro.joyshow.CameraPageTest.LIVING_ROOM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eldaro.joyshow.view.MainActivity;
import com.eldaro.joyshow.view.play.PlayLiveActivity;
import com.eldaro.joyshow.view.play.PlayVideoActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A camera's recordings of a day, from its row in the camera list or from its live screen: the
 * list the cloud gives, the clip a row plays and the player's controllers.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {
    private AppDriver app;
    /**
     * Players in the order they were created; the live test clears this list so that the live
     * stream's player does not count.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Today's date from the real clock in yyyyMMdd form, for example 20261201, which is both the
     * cloud's recordings key and the date part of the clip URLs.
     */
    private final String today = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(false);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // MediaInfo(3600000, 0) gives the live stream a 60-minute duration with no preparation
        // delay; each clip below gets 600000 ms, which is 10 minutes.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LiveViewTest.stream(LIVING_ROOM)),
                new ShadowMediaPlayer.MediaInfo(3600000, 0));
        for (String clip : new String[]{clip(today, "090000"), clip(today, "100000"), clip("20261201", "080000"),
                clip("20261201", "120000")}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
    }

    private static String clip(String date, String start) {
        // A clip URL is built from the camera id, the day and the start time, and is compared with
        // the player's data source.
        return "https://record.example/" + LIVING_ROOM + "/" + date + "/" + start + ".mp4";
    }

    private ShadowMediaPlayer player() {
        // Null until the app creates a player.
        return players.isEmpty() ? null : players.get(players.size() - 1);
    }

    private void playing(String url) throws Exception {
        // Checks only the newest player, so an earlier player still holding the URL does not
        // satisfy the wait.
        app.waitFor(() -> player() != null && DataSource.toDataSource(url).equals(player().getDataSource())
                && player().getState() == ShadowMediaPlayer.State.STARTED);
    }

    /** The rows the recordings list shows: start and end of each clip. */
    private static List<String> rows(Activity screen) {
        ListView list = screen.findViewById(R.id.lv_view_video);
        List<String> rows = new ArrayList<>();
        // Skips header and footer views, so only recording rows are read.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.tv_video_startTime)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_video_endTime)).getText());
        }
        return rows;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int icon(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The user's finger down and up at this share of the bar's track. */
    private void touch(SeekBar bar, float share) {
        // x falls inside the track without its padding; for example, width 200, padding 10 on each
        // side and share 0.5 give 10 + 180 × 0.5 = 100.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * share;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        // A down and an up 50 ms apart with no move between them make a tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        app.idle();
    }

    @Test
    public void rowOpensTodaysRecordingsARowPlaysItsClipAndTheControllersDriveIt() throws Exception {
        JsonArray day = new JsonArray();
        for (String[] range : new String[][]{{"09:00:00", "09:10:00"}, {"10:00:00", "10:10:00"}}) {
            JsonObject clip = new JsonObject();
            clip.addProperty("start", range[0]);
            clip.addProperty("end", range[1]);
            day.add(clip);
        }
        // Two 10-minute clips are stored under today's key, and the screen starts the first one
        // itself.
        app.cloud.camera(LIVING_ROOM).getAsJsonObject("recordings").add(today, day);
        MainActivity main = LiveViewTest.cameraList(app, "13800000001");
        LiveViewTest.tapRow(app, main, 0, R.id.rl_check_video);
        PlayVideoActivity screen = app.current(PlayVideoActivity.class);
        playing(clip(today, "090000"));
        assertEquals(List.of("开始:09:00:00 结束:09:10:00", "开始:10:00:00 结束:10:10:00"), rows(screen));

        ListView list = screen.findViewById(R.id.lv_view_video);
        int second = list.getHeaderViewsCount() + 1;
        // The second recording sits at the header count + 1, and clicking it switches the player
        // to the 10:00 clip.
        list.performItemClick(list.getAdapter().getView(second, null, list), second, list.getAdapter().getItemId(second));
        playing(clip(today, "100000"));
        app.advance(1000);
        // The duration label reads "10:00", from the 600000 ms that setUp registered.
        assertEquals("10:00", text(screen, R.id.video_small_duration_time_tv));

        app.click(R.id.iv_pause_start);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
        // Pausing shows the play icon and resuming shows the pause icon again.
        assertEquals(R.drawable.blue_ksy_play, icon(screen, R.id.iv_pause_start));
        app.click(R.id.iv_pause_start);
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        assertEquals(R.drawable.blue_ksy_pause, icon(screen, R.id.iv_pause_start));

        touch(screen.findViewById(R.id.seekbar_video_progress), 0.5f);
        // A tap at half of the track seeks to 300000 ms, half of the 600000 ms clip; one more
        // second on the clock gives a time starting "05:0".
        assertEquals(300000, player().getCurrentPositionRaw());
        app.advance(1000);
        assertTrue(text(screen, R.id.video_small_current_time_tv).startsWith("05:0"));

        app.click(R.id.img_speed);
        // One tap moves the speed to 1.25x.
        assertEquals("倍速1.25x", screen.findViewById(R.id.img_speed).getContentDescription());

        app.click(R.id.video_fullscreen_image_view);
        // Full screen switches to landscape with the large controller, keeping the speed; back
        // returns to portrait, still at 1.25x and still playing.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.controller_large_bottom_layout).getVisibility());
        assertEquals("倍速1.25x", screen.findViewById(R.id.img_large_speed).getContentDescription());
        app.click(R.id.iv_large_back);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        assertEquals("倍速1.25x", screen.findViewById(R.id.img_speed).getContentDescription());
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
    }

    @Test
    public void liveScreenOpensAnEmptyDayAndTheDatePickerLoadsAnother() throws Exception {
        MainActivity main = LiveViewTest.cameraList(app, "13800000001");
        LiveViewTest.tapRow(app, main, 0, R.id.iv_my_camera_thumbnail);
        app.waitFor(() -> app.current() instanceof PlayLiveActivity);
        playing(LiveViewTest.stream(LIVING_ROOM));
        // Cleared so that any later player must come from the recordings screen.
        players.clear();
        app.click(R.id.rl_checkvideo);
        PlayVideoActivity screen = app.current(PlayVideoActivity.class);
        // Nothing recorded today: no rows, nothing plays.
        assertEquals(List.of(), rows(screen));
        assertNull(player());

        app.click(R.id.ll_check_video);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 11 is December and the chosen day is 20261201.
        picker.getDatePicker().updateDate(2026, 11, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.idle();
        playing(clip("20261201", "080000"));
        // These recordings are not seeded here, so they come from what the fake cloud already
        // holds for that day.
        assertEquals(List.of("开始:08:00:00 结束:08:30:00", "开始:12:00:00 结束:12:45:00"), rows(screen));
    }
}

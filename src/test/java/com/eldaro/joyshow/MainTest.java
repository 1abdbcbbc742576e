/*
 * Tests the main screen of a signed-in user through a fake cloud under Robolectric. Each test
 * stores a login, launches the app, and waits until the first camera load ends on either the
 * device count or the empty panel. It then taps views and checks texts, visibility, toasts and
 * what the cloud or the preferences hold. Edits made on app.cloud, such as renames, owners and
 * stalls, show up only on the next load that a screen starts, so each edit is followed by a
 * refresh and a polling wait. The row helpers build rows from the adapter instead of reading
 * laid-out children.
 */
package com.eldaro.joyshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.eldaro.joyshow.view.MainActivity;
import com.eldaro.joyshow.view.SearchActivity;
import com.eldaro.joyshow.view.WelcomeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Main's header and tabs, the camera list, search and logout, for a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * Rebuilt before each test, so cloud edits and open activities from one test never reach the
     * next.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(false);
    }

    /**
     * Stores the login first so that launch lands on MainActivity, which the cast requires. It
     * waits for either panel because the first load is asynchronous and ends differently for users
     * with and without cameras.
     */
    private MainActivity signedIn(String phoneNumber) throws Exception {
        app.storeLogin(phoneNumber);
        MainActivity main = (MainActivity) app.launch(1600);
        app.waitFor(() -> main.findViewById(R.id.lbl_devices_num).getVisibility() == View.VISIBLE
                || main.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE);
        return main;
    }

    private ListView list(MainActivity main) {
        // The pull-to-refresh wrapper holds the real ListView, and that view owns the adapter and
        // the header count.
        return ((PullToRefreshListView) main.findViewById(R.id.lv_mycamera)).getRefreshableView();
    }

    /** Row texts and icons: "name|permission|status icon id". */
    private String row(MainActivity main, int position) {
        ListAdapter adapter = list(main).getAdapter();
        // Adapter positions count the wrapper's header views, so camera 0 is at adapter position 0
        // + getHeaderViewsCount(). Passing a null convertView builds a fresh row from the current
        // data without a layout pass.
        View row = adapter.getView(position + list(main).getHeaderViewsCount(), null, list(main));
        // The icon part is the drawable's source resource id, so expected strings are built from
        // R.drawable constants.
        return ((TextView) row.findViewById(R.id.tv_mycamera_desc)).getText() + "|"
                + ((TextView) row.findViewById(R.id.tv_mycamera_permission)).getText() + "|"
                + shadowOf(((ImageView) row.findViewById(R.id.iv_device_status)).getDrawable()).getCreatedFromResId();
    }

    /** A finger drags the view down from its top and lets go. */
    private void pullDown(View view) {
        // Every event shares one timestamp; 21 moves step from y 40 to y 640 in 30 px, and then
        // the finger lifts at 640.
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 640; y += 30) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 100, 640, 0));
        // Runs the driver's clock so the refresh started by the release can finish.
        app.advance(1000);
    }

    @Test
    public void headerTabsRefreshSearchAndTwoBacksToLeave() throws Exception {
        MainActivity main = signedIn("13800000001");
        // The header's nickname shows the signed-in phone number.
        assertEquals("13800000001", ((TextView) main.findViewById(R.id.tv_nickname)).getText().toString());

        app.click(R.id.tab_indicator_mMore);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.id_viewpager)).getCurrentItem());
        // The add-camera button is hidden while the second tab is showing.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_addCamera).getVisibility());
        app.click(R.id.tab_indicator_mCamera);
        assertEquals(0, ((ViewPager) main.findViewById(R.id.id_viewpager)).getCurrentItem());

        // The cloud rename shows only after a reload, which the refresh icon starts; waitFor polls
        // because the reload is asynchronous.
        app.cloud.camera("215171973326080").addProperty("deviceName", "书房");
        app.click(R.id.iv_refresh);
        app.waitFor(() -> row(main, 0).startsWith("书房|"));

        app.click(R.id.img_search);
        SearchActivity search = app.current(SearchActivity.class);
        ((EditText) search.findViewById(R.id.et_content)).setText("书 房");
        // searchKey is the click handler, called directly with no view.
        search.searchKey(null);
        app.idle();
        // The key contains a space, yet exactly one device is found, so the search must match
        // across the space.
        assertEquals("共找到1台设备", ((TextView) search.findViewById(R.id.lbl_devices_num)).getText().toString());
        ((EditText) search.findViewById(R.id.et_content)).setText("厨房");
        search.searchKey(null);
        app.idle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.lbl_search_no_result).getVisibility());

        // A camera moved to another account has no server for this user: opening it, from the
        // search or from the list, reports the failure and closes the loading dialog.
        app.cloud.camera("215171973326081").addProperty("owner", "13800000003");
        ((EditText) search.findViewById(R.id.et_content)).setText("门口");
        search.searchKey(null);
        app.idle();
        ListView found = ((PullToRefreshListView) search.findViewById(R.id.listview_cameras)).getRefreshableView();
        // rl_set_camera is the settings area of the first result row, and its click listener is
        // attached when getView builds the row.
        found.getAdapter().getView(found.getHeaderViewsCount(), null, found).findViewById(R.id.rl_set_camera).performClick();
        app.waitFor(() -> "网络连接失败，请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(app.current() == search && !ShadowDialog.getLatestDialog().isShowing());
        // Clearing the toast makes the next wait see only the toast produced by the tap on the
        // list.
        search.back(null);
        app.idle();
        ShadowToast.reset();
        setCamera(main, 1);
        app.waitFor(() -> "网络连接失败，请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(app.current() == main && !ShadowDialog.getLatestDialog().isShowing());

        // The user leaves before a camera's server is known: its late reply opens nothing.
        app.cloud.stall(true);
        // The server request stays unanswered, so the loading dialog stays up while the user
        // presses back.
        setCamera(main, 0);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first back only warns, with a toast asking for one more press; the second back
        // finishes the activity.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(!main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
        assertNull(app.idle());
        ShadowToast.reset();
        app.cloud.stall(false);
        // Real time, not the driver's clock, gives the released late reply a chance to arrive; it
        // must open nothing and show no toast.
        Thread.sleep(1000);
        assertNull(app.idle());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** Taps the settings area of the camera's row. */
    private void setCamera(MainActivity main, int position) {
        // Uses a freshly built row, as row() does, offset by the wrapper's header count.
        list(main).getAdapter().getView(position + list(main).getHeaderViewsCount(), null, list(main))
                .findViewById(R.id.rl_set_camera).performClick();
        app.idle();
    }

    @Test
    public void listShowsOwnAndGrantedCamerasAndPullReloads() throws Exception {
        MainActivity main = signedIn("13800000001");
        assertEquals("共有3台设备", ((TextView) main.findViewById(R.id.lbl_devices_num)).getText().toString());
        // Own cameras show an empty permission text, while the camera granted by another account
        // shows "(授权访问)"; the icons show online, offline and sleep.
        assertEquals("客厅||" + R.drawable.icon_device_online, row(main, 0));
        assertEquals("门口||" + R.drawable.icon_device_offline, row(main, 1));
        assertEquals("仓库|(授权访问)|" + R.drawable.icon_device_sleep, row(main, 2));

        // The status change reaches the list only through the pull-down reload below.
        app.cloud.camera("215171973326081").addProperty("onlineStatus", 2);
        pullDown(main.findViewById(R.id.lv_mycamera));
        app.waitFor(() -> row(main, 1).equals("门口||" + R.drawable.icon_device_online));
    }

    @Test
    public void noCamerasNoNetworkAndTimeoutPanels() throws Exception {
        // This account owns no cameras and has none granted, so the no-data panel shows instead of
        // the count.
        MainActivity main = signedIn("13800000003");
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_no_data).getVisibility());
        // Finishing and idling before the next driver is built keeps this activity from affecting
        // the next launch.
        main.finish();
        app.idle();

        AppDriver offline = new AppDriver(false);
        // The network goes off before launch, so the no-network panel shows, and tapping it sends
        // an intent to the Wi-Fi settings that the driver records in external.
        Network.off();
        offline.storeLogin("13800000001");
        MainActivity noNetwork = (MainActivity) offline.launch(1600);
        assertEquals(View.VISIBLE, noNetwork.findViewById(R.id.rl_no_network).getVisibility());
        offline.click(R.id.rl_no_network);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, offline.external.get(0).getAction());
        noNetwork.finish();
        offline.idle();

        AppDriver stalled = new AppDriver(false);
        stalled.storeLogin("13800000001");
        stalled.cloud.stall(true);
        MainActivity waiting = (MainActivity) stalled.launch(1600);
        // With the cloud stalled, 25000 ms on the driver's clock brings up the timeout panel;
        // tapping it after the stall ends reloads all 3 devices.
        stalled.advance(25000);
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.rl_getdata_timeout).getVisibility());
        stalled.cloud.stall(false);
        stalled.click(R.id.rl_getdata_timeout);
        stalled.waitFor(() -> waiting.findViewById(R.id.lbl_devices_num).getVisibility() == View.VISIBLE);
        assertEquals("共有3台设备", ((TextView) waiting.findViewById(R.id.lbl_devices_num)).getText().toString());

        // A load started within 25 s of the last one is not cut short by that one's timeout.
        stalled.advance(20000);
        stalled.cloud.stall(true);
        stalled.click(R.id.iv_refresh);
        // Worked case: the first load started at T, the refresh starts at T+20 s, and the check
        // runs at T+26 s. This is past the old 25 s timer but only 6 s into the new load, so the
        // panel must stay GONE.
        stalled.advance(6000);
        assertEquals(View.GONE, waiting.findViewById(R.id.rl_getdata_timeout).getVisibility());
        stalled.cloud.stall(false);
        // Ends when the refresh indicator hides, that is, when the stalled load has been answered.
        stalled.waitFor(() -> waiting.findViewById(R.id.ll_refresh).getVisibility() == View.GONE);
    }

    @Test
    public void logoutAsksThenSignsOutAndReturnsToWelcome() throws Exception {
        signedIn("13800000001");
        app.click(R.id.tab_indicator_mMore);
        app.click(R.id.st_logout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The logout button opens a confirm dialog, and the positive button is what signs out.
        dialog.findViewById(R.id.btn_positive).performClick();
        app.waitFor(() -> app.current() instanceof WelcomeActivity);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
        // The token and uid are blanked to "" rather than removed, while the last phone number is
        // kept; the cloud's token for the user is blanked too.
        assertEquals("", prefs.getString("ACCESS_TOKEN", null));
        assertEquals("", prefs.getString("uid", null));
        assertEquals("13800000001", prefs.getString("last_phone_num", null));
        assertEquals("", app.cloud.user("13800000001").get("token").getAsString());
        // Passes when the shared camera list is either null or empty after logout.
        assertNull(AppState.cameraList == null || AppState.cameraList.isEmpty() ? null : AppState.cameraList);
    }
}

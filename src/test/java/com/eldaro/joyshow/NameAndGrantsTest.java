/*
 * Tests a camera's settings page, opened through CameraPageTest.openPage, for the two things the
 * cloud stores for an own camera. The rename test checks that blank or over-long names are refused
 * before any request, that a save without network is reported, and that a successful save reaches
 * the cloud, the page title and the main list row. The grants test adds users through one dialog
 * that stays open, trying bad inputs, a duplicate, a mismatch and a server error before a success.
 * It then deletes both users, polling the cloud in real time. Toasts are reset before each add so
 * that each wait sees only its own answer.
 */
package com.eldaro.joyshow;

import static com.eldaro.joyshow.CameraPageTest.LIVING_ROOM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldaro.joyshow.view.MainActivity;
import com.eldaro.joyshow.view.setting.camera.SettingCameraActivity2;
import com.eldaro.joyshow.view.setting.camera.SettingCameraAuthManagerActivity;
import com.eldaro.joyshow.view.setting.camera.SettingChangeNameActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What the cloud keeps for an own camera, edited from its settings page: its name and the users
 * it is granted to.
 */
@RunWith(RobolectricTestRunner.class)
public class NameAndGrantsTest {
    /**
     * The camera id whose grants the cloud is asked about; the grants test takes it to be row 0
     * for account 13800000002.
     */
    private static final String STORE = "215171973326082";
    private AppDriver app;
    /**
     * Set only by the grants test and read by users() and row().
     */
    private SettingCameraAuthManagerActivity grants;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(false);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * setText fires the field's text watchers, which is why a 65-character name raises its toast
     * before any save click.
     */
    private static void type(View view, int id, String text) {
        ((EditText) view.findViewById(id)).setText(text);
    }

    @Test
    public void renameChecksTheNameThenTheListAndPageShowIt() throws Exception {
        // Row 0 of account 13800000001 is LIVING_ROOM, named 客厅, and the name form opens prefilled
        // with that name.
        SettingCameraActivity2 page = CameraPageTest.openPage(app, "13800000001", 0);
        app.click(R.id.ll_changeCameraName);
        SettingChangeNameActivity screen = app.current(SettingChangeNameActivity.class);
        View form = screen.getWindow().getDecorView();
        assertEquals("客厅", text(form, R.id.et_change_lexian_name));

        // Three spaces are refused as invalid, so the name is checked after trimming.
        type(form, R.id.et_change_lexian_name, "   ");
        app.click(R.id.btn_save);
        assertEquals("无效的名称，请重新填写", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_change_lexian_name, "x".repeat(65));
        // Typing 65 characters already warns about the 64 limit; the save that follows is refused
        // as invalid.
        assertEquals("名称长度不大于64位", ShadowToast.getTextOfLatestToast());
        app.click(R.id.btn_save);
        assertEquals("无效的名称，请重新填写", ShadowToast.getTextOfLatestToast());
        assertSame(screen, app.current());
        // The cloud still holds the old name, so nothing was sent for the refused saves.
        assertEquals("客厅", app.cloud.camera(LIVING_ROOM).get("deviceName").getAsString());

        // No network: said, and the form is usable again.
        Network.off();
        // The padded name is stored as "书房", so surrounding spaces are trimmed before the save.
        type(form, R.id.et_change_lexian_name, " 书房 ");
        app.click(R.id.btn_save);
        assertEquals(screen.getString(R.string.prompt_network_connect_please), ShadowToast.getTextOfLatestToast());
        // The loading dialog is closed after the no-network toast, so the form can be used again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Network.wifi();
        app.click(R.id.btn_save);
        // A successful save closes the form and returns to the settings page, whose title shows
        // the new name.
        app.waitFor(() -> app.current() == page);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("书房", app.cloud.camera(LIVING_ROOM).get("deviceName").getAsString());
        assertEquals("书房", text(page.getWindow().getDecorView(), R.id.tv_actionbar_desc));

        app.click(R.id.iv_back);
        MainActivity main = app.current(MainActivity.class);
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_mycamera)).getRefreshableView();
        // The main list shows the new name without a manual refresh.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("书房", text(row, R.id.tv_mycamera_desc));
    }

    private ListView users() {
        return grants.findViewById(R.id.lv_delete_user);
    }

    /**
     * Grant rows carry no header offset, and each row reads as nickname text, a space, then
     * grant-time text.
     */
    private String row(int position) {
        View row = users().getAdapter().getView(position, null, users());
        return text(row, R.id.tv_nick_name) + " " + text(row, R.id.tv_grant_time);
    }

    /** Fills the add dialog and confirms; returns the toast the screen answers with. */
    private String add(AlertDialog dialog, String phone, String code) throws Exception {
        // Cleared first so that the wait sees only the toast for this attempt; the same dialog is
        // reused for each call.
        ShadowToast.reset();
        type(dialog.getWindow().getDecorView(), R.id.et_grant_user, phone);
        type(dialog.getWindow().getDecorView(), R.id.et_grant_uid, code);
        dialog.findViewById(R.id.btn_positive).performClick();
        app.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void ownerListsGrantsAndRevokesUsers() throws Exception {
        CameraPageTest.openPage(app, "13800000002", 0);
        app.click(R.id.ll_authorization_manager);
        grants = app.current(SettingCameraAuthManagerActivity.class);
        app.waitFor(() -> users().getVisibility() == View.VISIBLE);
        assertEquals(1, users().getAdapter().getCount());
        // Account 13800000002 starts with one grant, to 13800000001 with code 1001.
        assertEquals("用户名：13800000001 授权码：1001", row(0));

        app.click(R.id.btn_add_grant);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // "abc" is refused as a malformed phone-and-code pair, and 1001 as a code already added.
        // 1002 is a well-formed code that the cloud does not pair with 13800000003.
        assertEquals("请输入正确的手机号及授权码", add(dialog, "13800000003", "abc"));
        assertEquals("该授权码已添加过", add(dialog, "13800000001", "1001"));
        assertEquals("账户名与授权码不匹配", add(dialog, "13800000003", "1002"));
        assertFalse(app.cloud.granted(STORE, "13800000003"));
        // An HTTP 500 answer is reported as a network failure, and the loading dialog is closed.
        app.cloud.answerWith(500);
        assertEquals("网络连接失败，请稍候再试", add(dialog, "13800000003", "1003"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        app.cloud.answerWith(200);
        // With 200 answers back, code 1003 matches 13800000003, so the grant is stored and a
        // second row appears.
        assertEquals("增加成功", add(dialog, "13800000003", "1003"));
        app.waitFor(() -> users().getAdapter().getCount() == 2);
        assertTrue(app.cloud.granted(STORE, "13800000003"));
        assertEquals("用户名：13800000003 授权码：1003", row(1));

        // Long press a row, then its delete item: the first, then the second before the screen
        // has shown the first one gone.
        delete(0, "13800000001");
        delete(1, "13800000003");
        app.waitFor(() -> grants.findViewById(R.id.tv_no_grant_user).getVisibility() == View.VISIBLE);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    /** Deletes the row's user and waits, with the screen standing, until the cloud has revoked it. */
    private void delete(int position, String phone) throws Exception {
        // Calls the long-click listener directly with the laid-out child at that position.
        users().getOnItemLongClickListener().onItemLongClick(users(), users().getChildAt(position), position, 0);
        // ll_tv is the delete item of the dialog opened by the long press.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ll_tv).performClick();
        // The cloud is polled on real time for up to 15 s, and the test fails if the grant is
        // still present at the deadline.
        long end = System.currentTimeMillis() + 15000;
        while (app.cloud.granted(STORE, phone)) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}

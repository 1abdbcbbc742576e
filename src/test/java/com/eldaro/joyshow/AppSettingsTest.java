/*
 * Tests Main's settings tab against the servers the driver starts. Each test gets a new AppDriver
 * signed in as one user, opens the settings tab once the start-up update dialog has closed, and
 * checks views, stored preferences, intents sent to other apps and toasts. The update tests set
 * the cloud's app version record before launch, because the check runs at start-up. The install
 * test then builds a second driver to start the app again with the installed version code.
 */
package com.eldaro.joyshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldaro.joyshow.view.WebviewActivity;
import com.eldaro.joyshow.view.setting.app.AboutActivity;
import com.eldaro.joyshow.view.setting.app.FrequentQuestionActivity;
import com.eldaro.joyshow.view.setting.app.HelpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Main's settings tab: its switches, the update check and download, About and Help.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // storeLogin runs before any launch, so the first start is already signed in and skips the
        // guide.
        app = new AppDriver(false);
        app.storeLogin("13800000001");
    }

    /** Main, on its settings tab, once the start-up update check has answered. */
    private Activity settingsTab() throws Exception {
        // Gives start-up 1600 ms of app time in 16 steps, then waits in real time until the latest
        // dialog, the update check's, is no longer showing.
        Activity main = app.launch(1600);
        app.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        app.click(R.id.tab_indicator_mMore);
        return main;
    }

    /**
     * Reads the same preferences file and key that the switch writes; false when nothing was
     * written.
     */
    private boolean prefOnlyWifi() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
                .getBoolean("playOnlyWifi", false);
    }

    @Test
    public void versionWifiOnlyApplyFeedbackAndFixPermissions() throws Exception {
        Activity main = settingsTab();
        assertEquals("版本号：1.0", ((TextView) main.findViewById(R.id.tv_version_code)).getText().toString());

        // Clicked twice: the first click sets the preference and the open icon, and the second
        // clears the preference again.
        app.click(R.id.st_wifi_toggle);
        assertTrue(prefOnlyWifi());
        // getCreatedFromResId gives the drawable resource the image was made from, so the icon is
        // checked without comparing bitmaps.
        assertEquals(R.drawable.icon_toggle_open, shadowOf(((ImageView) main.findViewById(R.id.st_wifi_toggle)).getDrawable()).getCreatedFromResId());
        app.click(R.id.st_wifi_toggle);
        assertFalse(prefOnlyWifi());

        // The dialog shows the signed-in phone number and a request code. Its positive button
        // sends a share intent with no component, so the driver records it in external instead of
        // starting it.
        app.click(R.id.st_apply_access_camera);
        Dialog apply = ShadowDialog.getLatestDialog();
        assertEquals("账户名：13800000001", ((TextView) apply.findViewById(R.id.tv_grant_user_nick_name)).getText().toString());
        assertEquals("授权码：1001", ((TextView) apply.findViewById(R.id.tv_request_code)).getText().toString());
        apply.findViewById(R.id.btn_positive).performClick();
        // The dialog's button is clicked directly rather than through the driver, so idle has to
        // be called by hand.
        app.idle();
        // remove(0) takes the oldest external intent, so later checks see only what later clicks
        // send.
        Intent share = app.external.remove(0);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("授权码：1001\n账户名：13800000001"));

        app.click(R.id.st_feedback);
        Intent mail = app.external.remove(0);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@appmaker.example", mail.getDataString());

        // With fine location denied the fix fails; 61 s of app time runs as 610 steps, so the
        // failure toast is shown by the time it is read.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        app.click(R.id.ll_fix_permissions);
        app.advance(61000);
        assertEquals("修复权限失败，请根据提示，赋予所需权限", ShadowToast.getTextOfLatestToast());
        // With all four permissions granted, the same fix succeeds within 1 s of app time.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        app.click(R.id.ll_fix_permissions);
        app.advance(1000);
        assertEquals("修复权限成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newerVersionDownloadsAndOpensTheInstaller() throws Exception {
        // Storage is mounted so the download can be written, and the cloud's version record gets
        // versionCode 43 and update text before launch, so the start-up check offers them.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app.cloud.appVersion().addProperty("versionCode", "43");
        app.cloud.appVersion().addProperty("updateContent", "修复了若干问题");
        app.launch(1600);
        // Requires a showing AlertDialog, not just any latest dialog, before reading the update
        // views.
        app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("修复了若干问题", ((TextView) update.findViewById(R.id.tvUpdateContent)).getText().toString());
        // Not a forced update, so the later button stays visible.
        assertEquals(View.VISIBLE, update.findViewById(R.id.ivUpdateLater).getVisibility());
        update.findViewById(R.id.ivUpdateNow).performClick();
        // The download finishes off the main thread, so the test waits in real time until the
        // installer intent reaches external.
        app.waitFor(() -> !app.external.isEmpty());
        Intent install = app.external.get(0);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI for update.apk under the download folder, and the file
        // on external storage must be 64 * 1024 = 65536 bytes long.
        assertEquals("content://com.eldaro.joyshow.fileProvider/download/update.apk", install.getDataString());
        File apk = new File(Environment.getExternalStorageDirectory(), "camviewer/download/update.apk");
        assertEquals(64 * 1024, apk.length());

        // Once installed, that build is current: the next start offers nothing and a check says so.
        app.current().finish();
        // The top activity is finished and closed before the package's versionCode is set to 43,
        // as after installing the download.
        app.idle();
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 43;
        // The new driver resets statics and starts its own servers, so versionCode 43 is set again
        // on its cloud and the stored login is written again.
        app = new AppDriver(false);
        app.storeLogin("13800000001");
        app.cloud.appVersion().addProperty("versionCode", "43");
        settingsTab();
        app.click(R.id.st_check_update);
        app.waitFor(() -> "已经是最新版本啦".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void forcedUpdateHasNoLaterAndManualCheckOfTheSameVersionSaysNewest() throws Exception {
        // forceUpdate 1 with versionCode 44 makes the start-up dialog hide its later button.
        app.cloud.appVersion().addProperty("versionCode", "44");
        app.cloud.appVersion().addProperty("forceUpdate", "1");
        app.launch(1600);
        app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.ivUpdateLater).getVisibility());
        app.current().finish();
        app.idle();

        // Nothing is set on the new driver's version record before the manual check, which then
        // reports that the app is already the newest version.
        app = new AppDriver(false);
        app.storeLogin("13800000001");
        settingsTab();
        app.click(R.id.st_check_update);
        app.waitFor(() -> "已经是最新版本啦".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aboutRatesInAMarketOrSaysToInstallOneAndOpensItsPages() throws Exception {
        settingsTab();
        app.click(R.id.st_about);
        AboutActivity about = app.current(AboutActivity.class);
        assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_versionName)).getText().toString());
        app.click(R.id.rl_give_score);
        // With no market app installed, the rate row shows a toast and sends no intent.
        assertEquals("请先安装市场客户端", ShadowToast.getTextOfLatestToast());

        // Installing a package under a market's package name is enough for the rate row to send a
        // market URI for this app's package.
        PackageInfo market = new PackageInfo();
        market.packageName = "com.xiaomi.market";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(market);
        app.click(R.id.rl_give_score);
        assertEquals("market://details?id=com.eldaro.joyshow", app.external.remove(0).getDataString());

        // rows and urls are paired by index. Each row must open WebviewActivity with its URL in
        // the webviewUrl extra, which is finished so the next row is clicked on About again.
        int[] rows = {R.id.ll_officialWebsite, R.id.ll_privacy_policy, R.id.ll_weibo};
        String[] urls = {"http://www.brightview.example",
                "https://class.brightview.example/Home/H5SharePlay/privacyPolicy.html", "https://weibo.com/u/1000000000"};
        for (int i = 0; i < rows.length; i++) {
            app.click(rows[i]);
            assertTrue(app.current() instanceof WebviewActivity);
            assertEquals(urls[i], app.current().getIntent().getStringExtra("webviewUrl"));
            app.current().finish();
            app.idle();
        }
    }

    @Test
    public void helpPagesNeedANetworkAndTheFaqOpensOneQuestionAtATime() throws Exception {
        settingsTab();
        app.click(R.id.st_help);
        HelpActivity help = app.current(HelpActivity.class);
        app.click(R.id.help_howtouse);
        assertEquals("http://www.vendor.example/index.php?m=content&c=index&a=lists&catid=15",
                app.current().getIntent().getStringExtra("webviewUrl"));
        app.current().finish();
        app.idle();
        // With the network off, a page row leaves Help on top (the same instance) and shows a
        // toast instead.
        Network.off();
        app.click(R.id.help_buy);
        assertTrue(app.current() == help);
        assertEquals("请先连接网络", ShadowToast.getTextOfLatestToast());

        // The FAQ still opens offline. Expanding group 2 after group 0 leaves only group 2 open,
        // so one question is open at a time.
        app.click(R.id.help_frequentlyQuestion);
        FrequentQuestionActivity faq = app.current(FrequentQuestionActivity.class);
        ExpandableListView questions = faq.findViewById(R.id.elv_frequent_question);
        assertEquals(3, questions.getExpandableListAdapter().getGroupCount());
        questions.expandGroup(0);
        questions.expandGroup(2);
        assertFalse(questions.isGroupExpanded(0));
        assertTrue(questions.isGroupExpanded(2));
    }
}

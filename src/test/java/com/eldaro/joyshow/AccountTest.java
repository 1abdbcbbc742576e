/*
 * Robolectric tests that drive the app through AppDriver. They cover first start, the guide and
 * welcome screens, the buy link with and without network, and signing in with an SMS or voice code
 * issued by the fake cloud held in app.cloud. Each test starts from a fresh driver created in
 * setUp. Sign-in results are checked in the config shared preferences, through the uid,
 * ACCESS_TOKEN and userGUID keys.
 */
package com.eldaro.joyshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eldaro.joyshow.view.MainActivity;
import com.eldaro.joyshow.view.SetupActivity;
import com.eldaro.joyshow.view.WebviewActivity;
import com.eldaro.joyshow.view.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, the welcome screen and signing in with a code from the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(false);
    }

    /**
     * This opens the same file name and mode that the assertions expect the app to have written
     * the account to.
     */
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    @Test
    public void firstStartShowsTheGuideThenWelcomeWithoutLoginAndMainWithOne() throws Exception {
        // After 1,400 the splash screen is still current, and advancing 200 more reaches the
        // guide; the other tests launch with 1,600 directly.
        app.launch(1400);
        assertEquals("SplashActivity", app.current().getClass().getSimpleName());
        assertTrue(app.advance(200) instanceof SetupActivity);
        assertTrue(app.passGuide() instanceof WelcomeActivity);
        // Finishing Welcome and launching again shows that the guide appears only on the first
        // start, and that without a stored login the app stops at Welcome.
        app.current().finish();
        app.idle();
        assertTrue(app.launch(1600) instanceof WelcomeActivity);

        // A second driver with a stored login starts straight into Main.
        AppDriver again = new AppDriver(false);
        again.storeLogin("13800000001");
        assertTrue(again.launch(1600) instanceof MainActivity);
    }

    @Test
    public void buyButtonOpensTheShopPageOrTheWifiHintWithoutNetwork() throws Exception {
        app.launch(1600);
        app.passGuide();
        app.click(R.id.btn_buy_lexian);
        assertTrue(app.current() instanceof WebviewActivity);
        assertEquals("http://www.camera-shop.example/", app.current().getIntent().getStringExtra("webviewUrl"));
        app.current().finish();
        app.idle();

        // With the network off, the same tap stays on Welcome and shows the Wi-Fi hint dialog
        // instead of opening the page.
        Network.off();
        app.click(R.id.btn_buy_lexian);
        assertTrue(app.current() instanceof WelcomeActivity);
        assertEquals("未连接网络、我们建议您在WiFi环境下使用",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void codeFromTheCloudSignsInAndUserAgreementOpensItsPage() throws Exception {
        app.launch(1600);
        app.passGuide();
        app.click(R.id.btn_login_button);
        app.click(R.id.tv_read_user_agreement);
        assertEquals("https://pages.videoapp.example/Home/H5SharePlay/userAgreement_cloudHK.html",
                app.current().getIntent().getStringExtra("webviewUrl"));
        app.current().finish();
        app.idle();

        EditText phone = app.current().findViewById(R.id.et_phonenumber);
        Button sms = app.current().findViewById(R.id.btn_send_sms_verify);
        // Ten digits keep the SMS button disabled, and the eleventh digit enables it.
        phone.setText("1380000000");
        assertFalse(sms.isEnabled());
        phone.setText("13800000001");
        assertTrue(sms.isEnabled());
        sms.performClick();
        // The code is sent asynchronously, so the test waits until the fake cloud has recorded one
        // for this number.
        app.waitFor(() -> app.cloud.codeSentTo("13800000001") != null);
        // After 61 seconds the button's countdown has run out and it offers to send again.
        app.advance(61000);
        assertEquals("重新获取", sms.getText().toString());

        ((EditText) app.current().findViewById(R.id.et_code)).setText(app.cloud.codeSentTo("13800000001"));
        app.click(R.id.btn_login);
        app.waitFor(() -> app.current() instanceof MainActivity);
        // A successful sign-in stores the phone number as uid, the cloud's token for that user,
        // and the user's GUID.
        assertEquals("13800000001", prefs().getString("uid", ""));
        assertEquals(app.cloud.user("13800000001").get("token").getAsString(), prefs().getString("ACCESS_TOKEN", ""));
        assertEquals("1001", prefs().getString("userGUID", ""));
    }

    @Test
    public void wrongCodeShowsTheCloudsAnswerAndVoiceCodeGoesToTheSamePhone() throws Exception {
        app.launch(1600);
        app.passGuide();
        app.click(R.id.btn_login_button);
        ((EditText) app.current().findViewById(R.id.et_phonenumber)).setText("13800000002");
        app.click(R.id.tv_send_voice_verify);
        app.waitFor(() -> app.cloud.codeSentTo("13800000002") != null);
        app.advance(61000);
        assertEquals("重新获取", ((TextView) app.current().findViewById(R.id.tv_send_voice_verify)).getText().toString());

        ((EditText) app.current().findViewById(R.id.et_code)).setText("0000");
        app.click(R.id.btn_login);
        app.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(app.current() instanceof WelcomeActivity);
        // The failed attempt must leave no token behind.
        assertEquals("", prefs().getString("ACCESS_TOKEN", ""));

        // A failing server's error page is no answer: signing in reports the network failure.
        app.cloud.answerWith(500);
        app.click(R.id.btn_login);
        app.waitFor(() -> "网络连接失败，请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
    }
}

/*
 * Runs the app once under Robolectric through AppDriver. If the login system property is set, it
 * first stores that user's sign-in. It then launches the app, sleeps two seconds and idles, and
 * prints the top activity's class name and its texts.
 */
package com.eldaro.joyshow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a device would, against the stand-in servers, and prints each screen it
 * reaches. With -Dlogin=<phone number> the device holds that user's earlier sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        AppDriver app = new AppDriver(true);
        String login = System.getProperty("login");
        if (login != null && !login.isEmpty()) {
            app.storeLogin(login);
        }
        app.launch(2000);
        Thread.sleep(2000);
        app.idle();
        System.out.println("== " + app.current().getClass().getSimpleName() + " now shows ==\n"
                + AppDriver.texts(app.current()));
    }
}

/*
 * Starts the cloud, relay and hotspot servers, resets process-wide statics, and then keeps a stack
 * of ActivityControllers in step with what the app does. Each idle pass runs the main looper,
 * starts every activity the app has asked for and closes every one that has finished, repeating
 * until nothing changes. The stack and forResult lists run in parallel, index for index, so every
 * push or pop on one is matched on the other. The stopped set records which stacked activities
 * were already paused and stopped, so closing them does not run those steps twice. Tests build one
 * driver per app start, call storeLogin before launch, and then use launch, click, idle, advance
 * and waitFor, reading external for intents that leave the app.
 */
package com.eldaro.joyshow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.CameraHotspot;
import standin.CloudServer;
import standin.DeviceRelay;

/**
 * Plays the host's part for the app under Robolectric: launches the launcher activity named in
 * the manifest, runs the main looper, starts each activity the app asks for (and hands results
 * back to the activity that asked), and closes the ones that finish.
 */
public class AppDriver {
    /**
     * Started in the constructor, with the relay and the hotspot each given the cloud; tests
     * change the cloud's records and read the relay's config through these fields.
     */
    public final CloudServer cloud;
    public final DeviceRelay relay;
    public final CameraHotspot hotspot;
    /** Activities alive, the top one last. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** What each started-for-result activity owes its caller: {caller, requestCode}. */
    private final List<Object[]> forResult = new ArrayList<>();
    /** Activities under another one, stopped until they are on top again. */
    private final java.util.Set<Activity> stopped = new java.util.HashSet<>();
    /** Intents for other apps (mail, market, settings), in the order the app sent them. */
    public final List<Intent> external = new ArrayList<>();
    /**
     * When true, start and closeFinished print the shown texts of each activity as it comes to the
     * top.
     */
    private final boolean print;

    public AppDriver(boolean print) throws Exception {
        this.print = print;
        cloud = CloudServer.start();
        relay = DeviceRelay.start(cloud);
        hotspot = CameraHotspot.start(cloud);
        // Resetting statics here lets a second AppDriver in one test start the app as a new
        // process would, which the update tests rely on.
        freshProcess();
        // A camera in set-up mode answers on this machine.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("cameraAddress", "127.0.0.1").commit();
    }

    /** Statics start as in a new process: each test is a new start of the app. */
    private static void freshProcess() throws Exception {
        // The network is set back to wifi because a test may have turned it off with Network.off.
        Network.wifi();
        // The download folder is fixed when the process first reads it; the device's storage stays
        // where it was.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(
                java.nio.file.Paths.get(MarketConstants.downloadDir).getParent().getParent());
        // AppState statics are cleared or set to fixed starting values; tests later read
        // cameraList and channelData after the app fills them.
        AppState.cameraList = null;
        AppState.channelData = null;
        AppState.accessToken = null;
        AppState.subDeviceNetAddr = "1359128768";
        AppState.subDevicePort = 7831;
        com.eldaro.joyshow.update.AppUpdateManager.forceUpdate = false;
        // The player's network listener is one per process, registered with the process's app.
        com.ralviria.media.widget.util.NetReceiver netReceiver = com.ralviria.media.widget.util.NetReceiver.getInstance();
        // Reflection reaches the receiver's private fields: registered is set to false and the
        // listener list is emptied, so its state matches a process that never registered it.
        java.lang.reflect.Field registered = netReceiver.getClass().getDeclaredField("registered");
        registered.setAccessible(true);
        registered.set(netReceiver, false);
        java.lang.reflect.Field listeners = netReceiver.getClass().getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((java.util.List<?>) listeners.get(netReceiver)).clear();
        // Each of these classes keeps a static field named instance; setting it with a null
        // receiver, as the field is static, leaves no instance from the previous test's
        // application.
        for (Class<?> type : new Class<?>[]{com.eldaro.joyshow.util.PreferenceStore.class,
                com.joyshow.library.app.Preferences.class, com.eldaro.joyshow.api.http.HttpUtil.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** The login the device kept from an earlier sign-in of this user, made after the first start's guide. */
    public void storeLogin(String phoneNumber) {
        // The token and userGUID are copied from the cloud's record so the app starts signed in
        // with values the server accepts, and firstOpen false skips the guide; changing the
        // record's token later makes the stored one stale.
        JsonObject user = cloud.user(phoneNumber);
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putBoolean("firstOpen", false)
                .putString("uid", phoneNumber)
                .putString("ACCESS_TOKEN", user.get("token").getAsString())
                .putString("userGUID", user.get("userGUID").getAsString()).commit();
    }

    /** Starts the launcher activity and lets the app run for the given time. */
    public Activity launch(long ms) {
        Application app = RuntimeEnvironment.getApplication();
        // A null caller is pushed because the launcher is not started for a result, which keeps
        // forResult one entry per stack entry.
        forResult.add(null);
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return advance(ms);
    }

    /** Swipes the first start's guide to its last page and taps its button there. */
    public Activity passGuide() {
        androidx.viewpager.widget.ViewPager pager = current().findViewById(R.id.pager);
        // Jumps straight to the last page, index count − 1 (2 for a three-page guide); idle lets
        // the page change settle before the button is looked up.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        idle();
        click(R.id.goToLogin);
        return current();
    }

    /** The activity on top, or null once all have finished. */
    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T current(Class<T> type) {
        // Unchecked cast: a wrong type fails only where the caller uses the result as T.
        return (T) current();
    }

    /** Turns the phone: the activity on top is made anew from its saved state. */
    public Activity recreate() {
        // recreate swaps the activity inside the same controller, so the stack entry and its
        // forResult entry stay in place.
        stack.get(stack.size() - 1).recreate();
        return idle();
    }

    /** Runs what is due now, following new and finished activities. */
    public Activity idle() {
        // Loops because starting or closing an activity runs lifecycle code that can post work or
        // start or finish more activities; it ends after a pass in which neither happened.
        boolean changed = true;
        while (changed) {
            shadowOf(Looper.getMainLooper()).idle();
            // The non-short-circuit | makes closeFinished run even when followStarted already
            // reported a change.
            changed = followStarted() | closeFinished();
        }
        return current();
    }

    /** Lets the app's clock move on by ms, in steps, running what falls due. */
    public Activity advance(long ms) {
        // Time moves in 100 ms steps with a full idle after each, so activities started by delayed
        // messages are followed before the next step. ms is rounded up to whole steps: 1600 gives
        // 16 steps, 150 gives 2 steps (200 ms), and zero or less gives none.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            idle();
        }
        return current();
    }

    /** Waits, in real time and with the clock standing, until the app meets the condition. */
    public void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Uses real time because server answers arrive off the main thread. It gives up after 15
        // s, and each failed check is followed by a 10 ms sleep and an idle, so callbacks posted
        // to the looper run without the app clock moving.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out on " + current().getClass().getSimpleName()
                        + ": " + texts(current()));
            }
            Thread.sleep(10);
            idle();
        }
    }

    public void click(int id) {
        View view = current().findViewById(id);
        // Failing with the id and the activity's name reports a missing view more plainly than a
        // NullPointerException from performClick would.
        if (view == null) {
            throw new AssertionError("no view " + id + " on " + current().getClass().getSimpleName());
        }
        view.performClick();
        idle();
    }

    private boolean followStarted() {
        // Takes one started intent per call; idle's loop calls again until none remain.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return false;
        }
        // An intent sent with startActivityForResult also sits in the top activity's for-result
        // queue; matching it with filterEquals pairs the two, and the caller and request code are
        // kept for closeFinished.
        ShadowActivity.IntentForResult result = stack.isEmpty() ? null
                : shadowOf(current()).peekNextStartedActivityForResult();
        if (result != null && result.intent.filterEquals(intent)) {
            // Consumed from the activity's queue so the next peek sees the following request.
            shadowOf(current()).getNextStartedActivityForResult();
            forResult.add(new Object[]{current(), result.requestCode});
        } else {
            forResult.add(null);
        }
        // start returns false for an intent that leaves the app, so the entry just pushed is
        // dropped to keep forResult as long as stack; true is still returned because an intent was
        // consumed.
        if (!start(intent)) {
            forResult.remove(forResult.size() - 1);
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private boolean start(Intent intent) {
        // An intent without an explicit component is meant for another app, so it is recorded
        // rather than started.
        if (intent.getComponent() == null) {
            external.add(intent);
            return false;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // The activity underneath is paused and stopped once and remembered in stopped; one
            // that is already finishing is left for closeFinished.
            if (!stack.isEmpty() && !current().isFinishing()) {
                stack.get(stack.size() - 1).pause().stop();
                stopped.add(current());
            }
            // setup drives the new activity through create, start, post-create, resume and
            // becoming visible.
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            // A component whose class is not on the test classpath fails the test.
            throw new AssertionError(e);
        }
        if (print) {
            System.out.println("== " + current().getClass().getSimpleName() + " ==\n" + texts(current()));
        }
        return true;
    }

    private boolean closeFinished() {
        boolean changed = false;
        // Walks from the top down so that removing index i leaves the indexes below it unchanged.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing()) {
                ActivityController<? extends Activity> closing = stack.remove(i);
                // An activity already stopped under another only needs destroy; one on top is
                // paused and stopped first.
                if (stopped.remove(activity)) {
                    closing.destroy();
                } else {
                    closing.pause().stop().destroy();
                }
                // Removed at the same index as the stack entry, keeping the two lists aligned.
                Object[] caller = forResult.remove(i);
                // Launch entries and plain starts hold null; a result goes only to an activity
                // that asked for one, using the result code and data set before finish.
                if (caller != null && caller[0] != null) {
                    shadowOf((Activity) caller[0]).receiveResult(activity.getIntent(),
                            shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
                changed = true;
                // i == stack.size() means the removed activity was the top. The new top, at i − 1,
                // is started and resumed only if it had been stopped, so removing an activity from
                // lower in the stack leaves the top alone.
                if (!stack.isEmpty() && i == stack.size() && stopped.remove(current())) {
                    stack.get(i - 1).start().resume();
                }
                if (print && !stack.isEmpty() && i == stack.size()) {
                    System.out.println("== back to " + current().getClass().getSimpleName() + " ==\n" + texts(current()));
                }
            }
        }
        return changed;
    }

    /** The texts shown on the activity's window, one per line. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // isShown is false when the view or any of its parents is hidden, so whole hidden subtrees
        // are skipped; empty texts add no line.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}

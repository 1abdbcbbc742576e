// Stand-in for EasyWifi (com.likangr.easywifi.lib), which no registry serves: base of all tasks.
// It also holds the main-thread task queue, so the tasks of this package share it without public
// hooks; EasyWifi (another package) reaches it through attachCore/queue/snapshot.
package com.likangr.easywifi.lib.core.task;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;

import com.likangr.easywifi.lib.EasyWifi;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
public abstract class WifiTask implements Parcelable {
    static final long POLL_MS = 500;
    private static final long ENABLE_WIFI_TIMEOUT_MS = 10000;

    static Application app;
    static Handler handler;
    static Activity resumedActivity;
    private static final ArrayList<WifiTask> QUEUE = new ArrayList<>();
    private static WifiTask running;

    private static final Runnable RUN_NEXT = new Runnable() {
        @Override
        public void run() {
            if (running == null && !QUEUE.isEmpty()) {
                running = QUEUE.get(0);
                running.start();
            }
        }
    };

    private String tag;
    private int runningCurrentStep;
    private int failReason;
    private WifiTaskCallback wifiTaskCallback;
    boolean isNeedWifiPermission = true;
    boolean isNeedLocationPermission = true;

    WifiTask(WifiTaskCallback wifiTaskCallback) {
        this.wifiTaskCallback = wifiTaskCallback;
    }

    /** The callback stays null until the caller sets it again. */
    WifiTask(Parcel in) {
        tag = in.readString();
        runningCurrentStep = in.readInt();
        failReason = in.readInt();
        isNeedWifiPermission = in.readInt() == 1;
        isNeedLocationPermission = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tag);
        dest.writeInt(runningCurrentStep);
        dest.writeInt(failReason);
        dest.writeInt(isNeedWifiPermission ? 1 : 0);
        dest.writeInt(isNeedLocationPermission ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setWifiTaskCallback(WifiTaskCallback wifiTaskCallback) {
        this.wifiTaskCallback = wifiTaskCallback;
    }

    public int getRunningCurrentStep() {
        return runningCurrentStep;
    }

    public int getFailReason() {
        return failReason;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{tag=" + tag + ", runningCurrentStep=" + runningCurrentStep
                + ", failReason=" + failReason + "}";
    }

    /** Internal, for EasyWifi.initCore: keeps the application and tracks the resumed activity. */
    public static void attachCore(Application application) {
        app = application;
        handler = new Handler(Looper.getMainLooper());
        QUEUE.clear();
        running = null;
        resumedActivity = null;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                resumedActivity = activity;
                if (running != null) {
                    running.onForegroundResumed();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (resumedActivity == activity) {
                    resumedActivity = null;
                }
            }

            // The other lifecycle events do not matter here.
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            public void onActivityStarted(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            public void onActivityDestroyed(Activity activity) { }
        });
    }

    /** Internal, for EasyWifi.postTask (add=true) and cancelTask (add=false); any thread. */
    public static void queue(final WifiTask task, final boolean add) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    queue(task, add);
                }
            });
        } else if (!add) {
            if (task != null) {
                task.finish(0, EasyWifi.FAIL_REASON_NONE);
            }
        } else if (!QUEUE.contains(task)) {
            QUEUE.add(task);
            handler.post(RUN_NEXT);
        }
    }

    /** Internal, for EasyWifi.getUnmodifiableCurrentTasks. */
    public static ArrayList<WifiTask> snapshot() {
        return new ArrayList<>(QUEUE);
    }

    private void start() {
        failReason = EasyWifi.FAIL_REASON_NONE;
        if (wifiTaskCallback != null) {
            wifiTaskCallback.onTaskStartRun(this);
        }
        checkPermissions();
    }

    /** Runs once step CURRENT_STEP_PREPARE_SUCCESS is reported. */
    abstract void onPrepared();

    /** Plain tasks fail; PrepareEnvironmentTask asks the user. */
    void onPermissionsMissing() {
        fail(EasyWifi.FAIL_REASON_PERMISSIONS_NOT_GRANTED);
    }

    void onForegroundResumed() {
    }

    /** Releases what a started task holds; called once when it ends. */
    void onStop() {
    }

    final boolean isActive() {
        return running == this;
    }

    /** Reports a step; false when the task was ended meanwhile (e.g. cancelled by the callback). */
    final boolean step(int step) {
        runningCurrentStep = step;
        if (wifiTaskCallback != null) {
            wifiTaskCallback.onTaskRunningCurrentStep(this);
        }
        return isActive();
    }

    final void succeed() {
        finish(1, EasyWifi.FAIL_REASON_NONE);
    }

    final void fail(int reason) {
        finish(2, reason);
    }

    private void finish(int outcome, int reason) {
        if (!QUEUE.remove(this)) {
            return;
        }
        failReason = reason;
        handler.removeCallbacksAndMessages(this);
        if (running == this) {
            running = null;
            onStop();
        }
        handler.post(RUN_NEXT);
        if (wifiTaskCallback == null) {
            return;
        }
        if (outcome == 1) {
            wifiTaskCallback.onTaskSuccess(this);
        } else if (outcome == 2) {
            wifiTaskCallback.onTaskFail(this);
        } else {
            wifiTaskCallback.onTaskCancel(this);
        }
    }

    /** One look at a wait: true once it has moved the task on or ended it. */
    interface Check {
        boolean settle(boolean timedOut);
    }

    /** Asks the check every POLL_MS until it settles; the timers die with the task. */
    final void poll(long timeoutMs, final Check check) {
        final long deadline = SystemClock.uptimeMillis() + timeoutMs;
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                if (isActive() && !check.settle(SystemClock.uptimeMillis() >= deadline)) {
                    handler.postAtTime(this, WifiTask.this, SystemClock.uptimeMillis() + POLL_MS);
                }
            }
        }, this, SystemClock.uptimeMillis() + POLL_MS);
    }

    final void checkPermissions() {
        if (step(EasyWifi.CURRENT_STEP_CHECK_PERMISSIONS)) {
            if (missingPermissions().isEmpty()) {
                checkWifiEnabled();
            } else {
                onPermissionsMissing();
            }
        }
    }

    final ArrayList<String> missingPermissions() {
        ArrayList<String> missing = new ArrayList<>();
        if (isNeedWifiPermission) {
            for (String permission : new String[]{Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.CHANGE_WIFI_STATE}) {
                if (!granted(permission)) {
                    missing.add(permission);
                }
            }
        }
        // Android 10+ needs fine location for scan results; older releases accept coarse.
        if (isNeedLocationPermission && !granted(Manifest.permission.ACCESS_FINE_LOCATION)
                && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || !granted(Manifest.permission.ACCESS_COARSE_LOCATION))) {
            missing.add(Manifest.permission.ACCESS_FINE_LOCATION);
            missing.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        return missing;
    }

    private static boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(app, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void checkWifiEnabled() {
        final WifiManager wifiManager = EasyWifi.getWifiManager();
        if (wifiManager.isWifiEnabled()) {
            prepared();
        } else if (step(EasyWifi.CURRENT_STEP_ENABLE_WIFI)) {
            if (!wifiManager.setWifiEnabled(true)) {
                fail(EasyWifi.FAIL_REASON_ENABLE_WIFI_REFUSED);
                return;
            }
            poll(ENABLE_WIFI_TIMEOUT_MS, new Check() {
                @Override
                public boolean settle(boolean timedOut) {
                    boolean enabled = wifiManager.isWifiEnabled();
                    if (enabled) {
                        prepared();
                    } else if (timedOut) {
                        fail(EasyWifi.FAIL_REASON_ENABLE_WIFI_TIMEOUT);
                    }
                    return enabled || timedOut;
                }
            });
        }
    }

    private void prepared() {
        if (step(EasyWifi.CURRENT_STEP_PREPARE_SUCCESS)) {
            onPrepared();
        }
    }
}

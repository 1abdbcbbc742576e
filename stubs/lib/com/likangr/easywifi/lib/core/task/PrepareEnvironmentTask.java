// Stand-in for EasyWifi (com.likangr.easywifi.lib), which no registry serves: gets the permissions
// granted (asking the user through the foreground activity) and Wi-Fi switched on.
package com.likangr.easywifi.lib.core.task;

import android.app.Activity;
import android.os.Parcel;

import androidx.core.app.ActivityCompat;

import com.likangr.easywifi.lib.EasyWifi;

import java.util.ArrayList;

public class PrepareEnvironmentTask extends WifiTask {
    private static final int REQUEST_CODE = 0x7E57;
    private static final long PERMISSION_TIMEOUT_MS = 60000;

    private boolean isGuideUserGrantPermissionsTogether;
    private final ArrayList<String> requested = new ArrayList<>();

    public PrepareEnvironmentTask() {
        super((WifiTaskCallback) null);
    }

    PrepareEnvironmentTask(Parcel in) {
        super(in);
        isGuideUserGrantPermissionsTogether = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(isGuideUserGrantPermissionsTogether ? 1 : 0);
    }

    public static final Creator<PrepareEnvironmentTask> CREATOR = new Creator<PrepareEnvironmentTask>() {
        @Override
        public PrepareEnvironmentTask createFromParcel(Parcel in) {
            return new PrepareEnvironmentTask(in);
        }

        @Override
        public PrepareEnvironmentTask[] newArray(int size) {
            return new PrepareEnvironmentTask[size];
        }
    };

    public void setIsNeedWifiPermission(boolean isNeedWifiPermission) {
        this.isNeedWifiPermission = isNeedWifiPermission;
    }

    public void setIsNeedLocationPermission(boolean isNeedLocationPermission) {
        this.isNeedLocationPermission = isNeedLocationPermission;
    }

    /** true: one system dialog for all missing permissions; false: one permission per round. */
    public void setIsGuideUserGrantPermissionsTogether(boolean isGuideUserGrantPermissionsTogether) {
        this.isGuideUserGrantPermissionsTogether = isGuideUserGrantPermissionsTogether;
    }

    @Override
    void onPrepared() {
        succeed();
    }

    /**
     * Asks for the permissions not asked yet this run. The answer is not delivered here, so they are
     * re-checked every POLL_MS and when an activity resumes (the system dialog pauses it). Nothing
     * left to ask, or the wait times out: fail with 19.
     */
    @Override
    void onPermissionsMissing() {
        ArrayList<String> toAsk = missingPermissions();
        toAsk.removeAll(requested);
        if (toAsk.isEmpty()) {
            fail(EasyWifi.FAIL_REASON_PERMISSIONS_NOT_GRANTED);
            return;
        }
        if (!step(EasyWifi.CURRENT_STEP_REQUEST_PERMISSIONS)) {
            return;
        }
        // With no activity in front (e.g. one still being created), the request waits for a resume.
        Activity activity = resumedActivity;
        if (activity != null) {
            if (!isGuideUserGrantPermissionsTogether) {
                toAsk = new ArrayList<>(toAsk.subList(0, 1));
            }
            requested.addAll(toAsk);
            ActivityCompat.requestPermissions(activity, toAsk.toArray(new String[0]), REQUEST_CODE);
        }
        poll(PERMISSION_TIMEOUT_MS, new Check() {
            @Override
            public boolean settle(boolean timedOut) {
                boolean granted = missingPermissions().isEmpty();
                if (granted) {
                    checkPermissions();
                } else if (timedOut) {
                    fail(EasyWifi.FAIL_REASON_PERMISSIONS_NOT_GRANTED);
                }
                return granted || timedOut;
            }
        });
    }

    @Override
    void onForegroundResumed() {
        if (getRunningCurrentStep() == EasyWifi.CURRENT_STEP_REQUEST_PERMISSIONS) {
            handler.removeCallbacksAndMessages(this);
            checkPermissions();
        }
    }

    @Override
    void onStop() {
        requested.clear();
    }
}

/*
 * Shared base for the app's activities. onCreate hides the title bar, creates the helper objects
 * and copies the stored "ACCESS_TOKEN" into both the accessToken field and the static
 * AppState.accessToken. It also pushes the activity onto ActivityStack, and onCreate, onNewIntent
 * and onResume each mark it as ActivityStack.currentActivity. onDestroy releases its
 * LifecycleManager entries, pops it from ActivityStack and dismisses its dialogs. The static
 * sub-device address and port in AppState go through the saved-state bundle, and permission
 * results go to PermissionUtils.
 */
package com.eldaro.joyshow.view.manager;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.eldaro.joyshow.AppState;
import com.eldaro.joyshow.util.DialogUtil;
import com.eldaro.joyshow.util.EmptyHolder;
import com.eldaro.joyshow.util.PreferenceStore;
import com.eldaro.joyshow.view.SetupBaseView;
import com.google.gson.Gson;
import com.joyshow.library.app.ActivityStack;
import com.joyshow.library.app.LogUtil;
import com.joyshow.library.app.PermissionUtils;
import com.joyshow.library.lifecycle.LifecycleManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 基类Activity，其他Activity继承此类。
 */
public abstract class MyBaseActivity extends FragmentActivity implements SetupBaseView {
    /**
     * Taken from the runtime class, so log lines name the concrete subclass.
     */
    protected final String tag = getClass().getSimpleName();

    protected EmptyHolder helper;
    protected PreferenceStore prefs;
    protected Context context;
    protected Handler handler = new Handler();
    protected Gson gson = null;

    protected long timestamp = 0;

    /**
     * Filled once in onCreate, the only place this class reads the stored token.
     */
    protected String accessToken = null;

    /**
     * Starts cls, dismisses all dialogs and finishes this activity, so Back from cls does not
     * return here.
     */
    public void navigateTo(Class<?> cls) {
        Intent i = new Intent(this, cls);
        startActivity(i);
        DialogUtil.dismissAll();
        finish();
    }

    public void replaceFragment(int containerViewId, Fragment fragment, String fragmentTag,
            boolean useTransition) {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(containerViewId, fragment, fragmentTag);

        // Back reverses the replace instead of leaving the activity.
        fragmentTransaction.addToBackStack(null);
        // Allowed even after onSaveInstanceState, where commit would throw, but such a transaction
        // can be lost when the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, so subclasses have to call
        // super.onCreate before setting their layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityStack.currentActivity = this;

        helper = new EmptyHolder();
        prefs = PreferenceStore.getInstance(this);
        context = this;
        gson = new Gson();
        accessToken = (String) prefs.getPreference("ACCESS_TOKEN", "");
        // Overwritten each time any subclass is created; SetupFragment reads this static copy.
        AppState.accessToken = accessToken;
        ActivityStack.push(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ActivityStack.currentActivity = this;
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        ActivityStack.currentActivity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.log(tag, "onDestroy");
        LifecycleManager.getInstance().release(this);
        ActivityStack.pop(this);
        DialogUtil.dismissAll(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    //6.0运行时权限的处理
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, grantResults);
    }

    public void goBack(View v) {
        onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The static sub-device address and port would be lost if the process were killed, so they
        // are kept under fixed keys that onRestoreInstanceState reads back.
        outState.putString("GlobalParams.DEVICE_SERVER_IP_ADDRESS", AppState.subDeviceNetAddr);
        outState.putInt("GlobalParams.DEVICE_SERVER_IP_PORT", AppState.subDevicePort);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        AppState.subDeviceNetAddr =
                savedInstanceState.getString("GlobalParams.DEVICE_SERVER_IP_ADDRESS");
        // A missing port key yields 0 and a missing address yields null.
        AppState.subDevicePort = savedInstanceState.getInt("GlobalParams.DEVICE_SERVER_IP_PORT");
    }
}

/*
 * Settings screen fragment. It inflates its layout, binds views, and on every resume refreshes the
 * version label and the play-only-on-Wi-Fi toggle from PreferenceStore. Its buttons open the
 * about, help, feedback and share screens, check for updates, run a Wi-Fi and location permission
 * repair task through EasyWifi whose outcome reaches the shared wifiTaskCallback, and start a
 * logout dialog whose confirmed result returns to the welcome screen. The inherited context and
 * prefs fields are shared by all handlers: context is set in onCreateView and prefs is created
 * lazily on first use. Pending EasyWifi tasks survive recreation through onSaveInstanceState and
 * are reposted in onCreateView.
 */
package com.eldaro.joyshow.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.eldaro.joyshow.AppState;
import com.eldaro.joyshow.R;
import com.eldaro.joyshow.api.http.NetworkUtil;
import com.eldaro.joyshow.update.AppUpdateManager;
import com.eldaro.joyshow.util.AppInitUtil;
import com.eldaro.joyshow.util.DialogUtil;
import com.eldaro.joyshow.util.PreferenceStore;
import com.eldaro.joyshow.util.ToastUtil;
import com.eldaro.joyshow.view.WelcomeActivity;
import com.eldaro.joyshow.view.fragment.dialog.LogoutDialogFragment;
import com.eldaro.joyshow.view.manager.MyBaseActivity;
import com.eldaro.joyshow.view.manager.MyBaseFragment;
import com.eldaro.joyshow.view.setting.app.AboutActivity;
import com.eldaro.joyshow.view.setting.app.HelpActivity;
import com.likangr.easywifi.lib.EasyWifi;
import com.likangr.easywifi.lib.core.task.PrepareEnvironmentTask;
import com.likangr.easywifi.lib.core.task.WifiTask;
import com.likangr.easywifi.lib.core.task.WifiTaskCallback;
import com.likangr.easywifi.lib.util.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AppSettingFragment extends MyBaseFragment {

    /**
     * Serves as both the log tag and the analytics page name, so the onPageStart and onPageEnd
     * calls pair up under the same name.
     */
    protected static final String logTag = "AppSettingFragment";
    @InjectView(R.id.st_acount)
    LinearLayout st_acount;
    @InjectView(R.id.tv_version_code)
    TextView tv_version_code;
    @InjectView(R.id.st_wifi_toggle)
    ImageView st_wifi_toggle;// 仅wifi播放的开关
    @InjectView(R.id.img_update_point)
    ImageView imgUpdatePoint;
    private View rootView;
    boolean isShowing = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // When detached, no view is created and injection is skipped, so none of the bound fields
        // are set.
        if (getActivity() == null) {
            return null;
        }

        rootView = inflater.inflate(R.layout.app_setting, container, false);
        // Must run before onResume, which writes to tv_version_code and st_wifi_toggle.
        ButterKnife.inject(this, rootView);

        context = getActivity();
        // Runs after context is set because the callback it reattaches shows toasts with context.
        restoreWifiTasks(savedInstanceState);

        return rootView;
    }

    /**
     * Runs only on recreation and reads the list that onSaveInstanceState stored under
     * "wifi_task". A restored PrepareEnvironmentTask is pointed at this instance's callback so its
     * results reach the new fragment. Other task types are reposted as they come.
     */
    private void restoreWifiTasks(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            final ArrayList<WifiTask> tasks = savedInstanceState.getParcelableArrayList("wifi_task");
            for (WifiTask task : tasks) {
                if (task instanceof PrepareEnvironmentTask) {
                    task.setWifiTaskCallback(wifiTaskCallback);
                }
                Logger.d(logTag, "resume WifiTask=" + task);
                EasyWifi.postTask(task);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the dialogs opened through DialogUtil on this screen so none outlives the fragment.
        DialogUtil.dismissAll(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(logTag);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(logTag);
        // Refreshed on every resume rather than once at creation.
        tv_version_code.setText("版本号：" + AppInitUtil.getVersionName(context));

        // 是否只在wifi下播放，默认否
        if (prefs == null) {
            prefs = PreferenceStore.getInstance(context);
        }
        // A missing key yields false. The cast expects the stored value to be a Boolean, as
        // onClickToggleWifi writes it.
        boolean playOnlyWifi = (Boolean) prefs.getPreference("playOnlyWifi", false);
        st_wifi_toggle.setImageResource(playOnlyWifi ? R.drawable.icon_toggle_open : R.drawable.icon_toggle_close);

    }

    @OnClick(R.id.st_about)
    public void onClickAbout() {
        Intent intent = new Intent(context, AboutActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.st_apply_access_camera)
    public void onClickApply() {
        // Builds a dialog showing the account id and authorization code from prefs, which onResume
        // has created by the time the screen can be clicked. An empty stored value leaves only the
        // label prefix.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View content = View.inflate(context, R.layout.dialog_apply_access, null);
        final TextView tv_request_code = (TextView) content.findViewById(R.id.tv_request_code);
        final TextView tv_grant_user_nick_name = (TextView) content.findViewById(R.id.tv_grant_user_nick_name);
        final Button btn_positive = (Button) content.findViewById(R.id.btn_positive);
        final Button btn_cancel = (Button) content.findViewById(R.id.btn_cancle);

        String nickname = "账户名：" + (String) prefs.getPreference("uid", "");
        String userGUID = "授权码：" + (String) prefs.getPreference("userGUID", "");
        tv_request_code.setText(userGUID);
        tv_grant_user_nick_name.setText(nickname);
        final Bundle bundle = new Bundle();
        // The share text is kept in the bundle so that the confirm listener reads it when clicked.
        // ACTION_SEND with text/plain lets the user pick any app that accepts text.
        bundle.putString("applyMsg", "好友申请观看本尊的悦看摄像头( ⊙ _ ⊙ )\n快去授权给TA吧 \n" + userGUID + "\n" + nickname);

        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, bundle.getString("applyMsg"));
                context.startActivity(intent);
                dialog.dismiss();

            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setView(content);
        dialog.show();
    }

    @OnClick(R.id.st_check_update)
    public void onClickCheckUpdate() {
        // Guards against a click arriving before onCreateView has set context.
        if (context == null) {
            return;
        }

        // 判断网络是否可连接，并给出提示
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.showShortRes(context, R.string.prompt_network_connect_please);
            return;
        }

        // 在2G/3G/4G网络下给出提示
        if (NetworkUtil.isMobileConnected(context)) {
            // Mobile data only triggers a warning; the update check still proceeds.
            ToastUtil.showShort(context, "当前使用2G/3G/4G网络");
        }
        // The cast requires the host activity to be a MyBaseActivity.
        new AppUpdateManager().checkUpdate((MyBaseActivity) context, true);
    }

    @OnClick(R.id.st_feedback)
    public void onClickFeedback() {
        // If no app handles the mailto intent, startActivity throws; the catch turns that into a
        // toast asking the user to install a mail client. The millisecond timestamp makes each
        // subject line distinct.
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:feedback@appmaker.example"));
            intent.putExtra(Intent.EXTRA_SUBJECT, "【悦看】意见反馈" + System.currentTimeMillis());
            intent.putExtra(Intent.EXTRA_TEXT, "请告诉悦看你具体遇到的问题或想反馈的意见\n悦看会通过邮箱联系你哦\n");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShort(context, "请先安装邮件客户端");
        }
    }

    @OnClick(R.id.st_help)
    public void onClickHelp() {
        Intent intent = new Intent(context, HelpActivity.class);
        startActivity(intent);
    }

    @OnClick({
            R.id.ll_fix_permissions
    })
    public void fixPermissions() {
        // Builds one environment-preparation task that asks for Wi-Fi and location permissions
        // together, then posts it to EasyWifi. Progress and outcome arrive through
        // wifiTaskCallback, not as a return value.
        PrepareEnvironmentTask prepareEnvironmentTask = new PrepareEnvironmentTask();
        prepareEnvironmentTask.setWifiTaskCallback(wifiTaskCallback);

        //将是否需要修复wifi权限的参数设置为true
        prepareEnvironmentTask.setIsNeedWifiPermission(true);

        //将是否需要修复位置权限的参数设置为true
        prepareEnvironmentTask.setIsNeedLocationPermission(true);

        //将是否需要一起引导用户赋予权限的参数设置为true
        prepareEnvironmentTask.setIsGuideUserGrantPermissionsTogether(true);

        //发送一次准备环境的任务
        EasyWifi.postTask(prepareEnvironmentTask);
    }


    /**
     * Shared by fixPermissions and restored tasks. Every override casts to PrepareEnvironmentTask,
     * so it may only be attached to that type, which restoreWifiTasks checks before attaching it.
     */
    private WifiTaskCallback wifiTaskCallback = new WifiTaskCallback() {
        @Override
        public void onTaskStartRun(WifiTask task) {
            logTaskStart((PrepareEnvironmentTask) task);
        }

        @Override
        public void onTaskSuccess(WifiTask task) {
            notifyTaskSuccess((PrepareEnvironmentTask) task);
        }

        public void logTaskStart(PrepareEnvironmentTask task) {
            Logger.d(logTag, "onTaskStartRun");
        }

        public void notifyTaskSuccess(PrepareEnvironmentTask task) {
            Logger.d(logTag, "onTaskSuccess");
            ToastUtil.showShort(context, "修复权限成功");
        }

        /**
         * 当此任务执行失败时调用，可以在此设置执行失败后的操作,
         */
        @Override
        public void onTaskFail(WifiTask task) {
            showTaskFailure((PrepareEnvironmentTask) task);
        }

        public void showTaskFailure(PrepareEnvironmentTask task) {
            // Only the permissions-not-granted reason shows a toast; any other reason is only
            // logged.
            int failReason = task.getFailReason();
            Logger.d(logTag, "onTaskRunningCurrentStep,failReason=" + failReason);
            // 19：所需权限未被授予
            if (failReason == EasyWifi.FAIL_REASON_PERMISSIONS_NOT_GRANTED) {
                ToastUtil.showShort(context, "修复权限失败，请根据提示，赋予所需权限");
            }
        }

        /**
         * 当此任务执行时，每个步骤执行前都会调用此方法，可以在此设置每个步骤执行前的操作
         */
        @Override
        public void onTaskRunningCurrentStep(WifiTask task) {
            logRunningStep((PrepareEnvironmentTask) task);
        }

        public void logRunningStep(PrepareEnvironmentTask task) {
            Logger.d(logTag, "onTaskRunningCurrentStep,currentStep=" + task.getRunningCurrentStep());
        }

        /**
         * 当此任务被取消时调用，可以在此设置取消后的操作
         */
        @Override
        public void onTaskCancel(WifiTask task) {
            ignoreTaskCancel((PrepareEnvironmentTask) task);
        }

        // Cancellation is deliberately left without a reaction.
        public void ignoreTaskCancel(PrepareEnvironmentTask task) {
        }
    };

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        //将当前的集合保存到bundle中,以便用于在屏幕旋转后继续执行任务
        outState.putParcelableArrayList("wifi_task", EasyWifi.getUnmodifiableCurrentTasks());
    }

    @OnClick(R.id.st_logout)
    public void onClickLogout() {
        // Setting this fragment as the target routes the dialog's result to onActivityResult with
        // the request code checked there.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        LogoutDialogFragment dialog = LogoutDialogFragment.newInstance();
        // 10000：退出登录的请求码
        dialog.setTargetFragment(AppSettingFragment.this, 10000);
        dialog.show(fm, "LOGOUT_DIALOG_FRAGMENT");

    }

    @OnClick(R.id.st_acount)
    public void onClickManagerAcount() {
        ToastUtil.showShort(context, "账号管理");
    }

    @OnClick(R.id.st_wifi_toggle)
    public void onClickToggleWifi() {
        // Reads the stored value and flips both the icon and the preference. For example, a stored
        // true becomes the closed icon with false written back.
        if (prefs == null) {
            prefs = PreferenceStore.getInstance(context);
        }
        boolean playOnlyWifi = (Boolean) prefs.getPreference("playOnlyWifi", false);
        if (playOnlyWifi) {
            st_wifi_toggle.setImageResource(R.drawable.icon_toggle_close);
            prefs.putPreference("playOnlyWifi", false);
        } else {
            st_wifi_toggle.setImageResource(R.drawable.icon_toggle_open);
            prefs.putPreference("playOnlyWifi", true);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-OK result, such as a dismissed logout dialog, is ignored.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        // 退出登录确认后回到欢迎页
        if (requestCode == 10000) {
            // Opens the welcome screen, finishes the host activity and empties the shared
            // cameraList, so the next login does not see the old account's cameras.
            startActivity(new Intent(context, WelcomeActivity.class));
            getActivity().finish();
            if (AppState.cameraList != null) {
                AppState.cameraList.clear();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // isShowing starts as true and is cleared here. This class never sets it back to true.
        isShowing = false;
    }
}

/*
 * Checks the server for a newer app build, offers it in a dialog, downloads the APK and hands it
 * to the system installer. checkUpdate shows a loading indicator and posts the version query with
 * this object as the listener. onSuccess then compares the server versionCode with the installed
 * one and decides whether to show the dialog. The Update Now button sets destDir and calls
 * downloadApk, and a finished download calls installApk, which rebuilds the file path from the
 * same destDir and apkName. Each step relies on fields filled by the step before it.
 */
package com.eldaro.joyshow.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.eldaro.joyshow.R;
import com.eldaro.joyshow.api.http.RequestListener;
import com.eldaro.joyshow.api.http.RequestParams;
import com.eldaro.joyshow.bean.AppVersionBean;
import com.eldaro.joyshow.request.VersionRequest;
import com.eldaro.joyshow.util.ToastUtil;
import com.eldaro.joyshow.view.manager.MyBaseActivity;
import com.joyshow.library.app.LogUtil;
import com.joyshow.library.app.Preferences;
import com.joyshow.library.app.StorageUtils;
import com.joyshow.library.dialog.LoadingDialogManager;
import com.joyshow.library.http.callback.FileCallback;

import java.io.File;

import okhttp3.Request;

public class AppUpdateManager implements RequestListener {
	/**
	 * When true, an optional update always shows its dialog and an up-to-date result shows a
	 * toast. When false, the per-version notified flag decides, and nothing appears when the app
	 * is current.
	 */
	private boolean silentCheck;
	private String apkName = "update.apk";
	private String destDir, downloadUrl;
	private ProgressDialog progressDialog;
	private AppVersionBean.DataBean versionBean;
	/**
	 * This field is static, so all instances share it. Each checkUpdate resets it to false, and
	 * the server reply sets it before the dialog is built.
	 */
	public static boolean forceUpdate;//是否为强制更新
	private MyBaseActivity activity;
	private VersionRequest versionRequest;

	public void checkUpdate(MyBaseActivity activity, boolean silentCheck) {
		this.activity = activity;
		this.silentCheck = silentCheck;
		versionRequest = new VersionRequest(this.activity, this);
		LoadingDialogManager.getInstance().show(activity);
		forceUpdate = false;

		int deviceType = 0;
		int appType = 2;

		// 发送设备类型、app类型到后台，请求版本信息
		RequestParams requestParams = new RequestParams();
		requestParams.put("deviceType", deviceType + "");
		requestParams.put("appType", appType + "");
		// 请求版本信息
		versionRequest.requestVersion(requestParams);
	}

	private void showUpdateDialog(String content) {
		final AlertDialog versionUpdateDialog = new AlertDialog.Builder(activity, R.style.MyDialogStyle).create();
		versionUpdateDialog.setCancelable(false);
		versionUpdateDialog.show();
		// The custom layout is installed after show(), once the dialog has built its default
		// content, so it replaces that content.
		versionUpdateDialog.getWindow().setContentView(R.layout.dialog_update);
		// 跳过更新
		versionUpdateDialog.getWindow().findViewById(R.id.ivUpdateLater).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				versionUpdateDialog.dismiss();
				// 使用共享参数保存已通知用户更新的标志位
				if (!silentCheck) {
					// This is the same key onSuccess reads: the prefix plus the server
					// versionCode. Skipping version 35 therefore suppresses only the dialog for
					// 35, not for a later version.
					Preferences.getInstance().put("has_notify_user_update_client" + versionBean.getVersionCode(), true);
				}
			}
		});
		// 马上更新
		versionUpdateDialog.getWindow().findViewById(R.id.ivUpdateNow).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				versionUpdateDialog.dismiss();
				// Kept in a field because installApk rebuilds the APK path from it once the
				// download completes.
				destDir = StorageUtils.getDownloadDirPath();
				LogUtil.d("Test", "mDestApkDir=" + destDir);
				if (destDir == null) {
					ToastUtil.showShort(activity, activity.getString(R.string.phone_storage_space_not_enough));
				} else {//执行下载
					downloadApk();
				}
			}
		});
		// 更新内容
		((TextView) versionUpdateDialog.getWindow().findViewById(R.id.tvUpdateContent)).setText(content);
		// 显示暂不更新
		if (!forceUpdate) {
			// The skip button is made visible only for an optional update; its starting visibility
			// comes from the layout.
			versionUpdateDialog.getWindow().findViewById(R.id.ivUpdateLater).setVisibility(View.VISIBLE);
		}
	}


	private void downloadApk() {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.setTitle("正在下载");
		progressDialog.setMessage("请稍候...");
		progressDialog.show();

		versionRequest.sendRawRequest(downloadUrl, null, new FileCallback(destDir, apkName) {
			//下载百分比
			@Override public void onProgress(float progress) {
				// Scales progress by 100 and truncates, so 0.425 shows as 42 on the dialog's
				// default 0 to 100 bar.
				int percent = (int) (progress * 100);
				progressDialog.setProgress(percent);
				LogUtil.i("Test", "mProgress===" + percent);
			}

			@Override public void onError(Request request, Exception e) {
				progressDialog.dismiss();
				ToastUtil.showShortRes(activity, R.string.net_fail);
			}

			@Override public void onDownloaded(File file) {
				LogUtil.i("Test", "response===" + file);
				progressDialog.dismiss();
				installApk();
			}
		});
	}

	/**
	 * 安装apk
	 */
	private void installApk() {
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

		// The path must match the destDir and apkName given to FileCallback. On API 24 and above
		// this call also grants the installer access to the file.
		Uri uri = FileUriUtil.getFileUri(activity, destDir + File.separator + apkName, installIntent);
		installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
		activity.startActivity(installIntent);
	}

	@Override public void onSuccess(String url, String content, Object... args) {
		if ("https://app.example/AppGlobal/getAppVersionInfo".equals(url)) { // 请求在线版本
			LoadingDialogManager.getInstance().dismiss();// 关闭进度条

			// The loading indicator is dismissed before this check so it never lingers, and no
			// dialog is shown over a closing activity.
			if (activity.isDestroyed() || activity.isFinishing()) return;
			// args[0] holds the object parsed by the response callback, which is read here as
			// AppVersionBean.DataBean.
			versionBean = (AppVersionBean.DataBean) args[0];

			// parseInt throws NumberFormatException if the server's versionCode is not a plain
			// integer.
			int serverVersionCode = Integer.parseInt(versionBean.getVersionCode());
			// Stays 0 if the package lookup fails, so any positive server code then counts as
			// newer.
			int localVersionCode = 0; // 本地版本号
			try {
				localVersionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			LogUtil.i("Test", "localVersionCode===" + localVersionCode);
			LogUtil.i("Test", "serverVersionCode===" + serverVersionCode);
			// Example: server 35 against installed 34 offers the update, while 34 against 34 only
			// shows a toast, and only when silentCheck is true.
			if (serverVersionCode > localVersionCode) {
				downloadUrl = versionBean.getDownloadUrl();
				String updateContent = versionBean.getUpdateContent();
				// Only the string "1" marks a forced update; any other value, null included, makes
				// the update optional.
				if ("1".equals(versionBean.getForceUpdate())) { // 强制更新
					forceUpdate = true;
					showUpdateDialog(updateContent);
				} else { // 普通更新
					forceUpdate = false;
					if (silentCheck) {
						showUpdateDialog(updateContent);
					} else {
						// The false default means a version never dismissed through the skip
						// button still gets its dialog.
						boolean hasNotify = Preferences.getInstance().get("has_notify_user_update_client" + versionBean.getVersionCode(), false);
						if (!hasNotify) { // 如果当前版本没有通知过用户，那么就弹框提醒
							showUpdateDialog(updateContent);
						}
					}
				}
			} else {
				if (silentCheck) {
					ToastUtil.showShort(activity, "已经是最新版本啦");
				}
			}
		}
	}

	@Override public void onFailure(String url, String content, Object... args) {
		if ("https://app.example/AppGlobal/getAppVersionInfo".equals(url)) { // 获取服务器最新版本号
			LoadingDialogManager.getInstance().dismiss();
			ToastUtil.showShort(activity, content);
		}
	}

	@Override public void onError(String url, Request request, Exception e, Object... args) {
		if ("https://app.example/AppGlobal/getAppVersionInfo".equals(url)) { // 获取服务器最新版本号
			LoadingDialogManager.getInstance().dismiss();
			ToastUtil.showShortRes(activity, R.string.net_fail);
		}
	}
}

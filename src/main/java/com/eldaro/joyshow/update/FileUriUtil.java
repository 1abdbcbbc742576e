/*
 * Turns a file path into a URI that another app can open, and attaches read and write grants when
 * an install intent is given.
 */
package com.eldaro.joyshow.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;

/**
 * <p>Title: 对文件的封装以及包装</p>
 */
public class FileUriUtil {
	/**
	 * 将文件转换成 可被识别 的Uri 格式
	 */
	public static Uri getFileUri(Context context, String filePath, Intent installIntent) {
		// 判断当前用户系统的版本
		int systemVersion = Build.VERSION.SDK_INT;
		// 7.0 以上的用户需要适配urlFoFile 的转换
		if (systemVersion >= Build.VERSION_CODES.N) {
			// 通过FileProvider获取Uri
			Uri uri = FileProvider.getUriForFile(context, "com.eldaro.joyshow.fileProvider", new File(filePath));
			// 传入了Intent时授予权限
			if (installIntent != null) {
				//赋予读取的权限和写入的权限
				installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

				// Grants go to every activity that resolves the intent, because the intent does
				// not name which app will handle it.
				PackageManager manager = context.getPackageManager();
				List<ResolveInfo> resolveInfoList = manager.queryIntentActivities(installIntent, PackageManager.MATCH_DEFAULT_ONLY);
				for (ResolveInfo resolveInfo : resolveInfoList) {
					String packageName = resolveInfo.activityInfo.packageName;
					context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				}
			}
			return uri;
		} else {
			// Below API 24 a plain file URI is returned and no grants are made. From API 24 file
			// URIs placed in intents are rejected, which is why the FileProvider branch exists.
			return Uri.parse("file://" + filePath);
		}
	}
}

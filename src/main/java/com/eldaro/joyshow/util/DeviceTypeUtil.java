/*
 * Derives a numeric device type from a decimal device ID by way of its hex form, and recognises
 * camera names by substring.
 */
package com.eldaro.joyshow.util;

import android.text.TextUtils;

/**
 * <p>Title: 设备类型工具类</p>
 *
 */
public class DeviceTypeUtil {
	/** 获取设备类型 */
	public static int getDeviceType(String deviceId) {
		if (TextUtils.isEmpty(deviceId)) {
			return -1;
		}

		// An ID with non-digit characters makes decimalToMac throw NumberFormatException instead
		// of returning -1.
		String hex = MacAddressUtil.decimalToMac(deviceId);
		if (TextUtils.isEmpty(hex)) {
			return -1;
		}

		int length = hex.length();
		if (length == 12) { // MAC地址
			return 0;
		} else if (length == 14) {
			// 前两位十六进制表示设备类型
			String deviceType = hex.substring(0, 2);
			// A 14-digit form starting with 02 gives type 2, while 12 digits, a plain MAC, give 0.
			return Integer.parseInt(deviceType, 16);
		} else {
			return -1;
		}
	}

	/**
	 * 是否为摄像头名称
	 * @param deviceName 设备名称
	 * @return 名称包含摄像头前缀时为true
	 */
	public static boolean isCameraName(String deviceName) {
		// deviceName must be non-null, and a match anywhere in the name counts.
		return deviceName.contains("Joyshow_cam") || deviceName.contains("JSC") || deviceName.contains("Onemeter_cam");
	}
}

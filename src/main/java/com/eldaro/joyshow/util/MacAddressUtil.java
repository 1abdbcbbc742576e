/*
 * Converts device IDs between their decimal form and a 12- or 14-digit hex form, and from there to
 * a device name. decimalToMac and hexMacToDecimal mirror each other for 12-digit values: the hex
 * is written byte-reversed, so the decimal is read little-endian. 14-digit values are plain hex
 * with no reordering.
 */
package com.eldaro.joyshow.util;

import android.text.TextUtils;

/**
 * <p>Title: MAC地址工具类</p>
 */
public class MacAddressUtil {
    public static String decimalToMac(String decimal) {
        // 判空处理
        if (decimal == null) return null;
        // Non-decimal input throws NumberFormatException here, and a negative value becomes 16 hex
        // digits.
        String str = Long.toHexString(Long.parseLong(decimal, 10)); // 将10进制转化为16进制
        if (str == null) return null;
        
        // Values of 10 or 11 digits are zero-padded to 12 so they take the byte-reversal path
        // below.
        if (str.length() == 11) {
            str = "0" + str;
        } else if (str.length() == 10) {
            str = "00" + str;
        }
        if (str.length() == 12) {
            // 按字节倒序
            StringBuilder temp = new StringBuilder();
            // Each two-digit byte is inserted at the front, which reverses the byte order: hex
            // 112233445566 becomes 665544332211.
            for (int i = 0; i < str.length(); i += 2) {
                temp.insert(0, str.substring(i, i + 2));
            }
            return temp.toString();
        } else if (str.length() == 13) {
            StringBuilder temp = new StringBuilder("0");
            temp.append(str);
            return temp.toString();
        }
        // 不足12位时在前面补0
        StringBuilder temp = new StringBuilder();
        temp.append(str);
        if (str.length() != 12) {
            for (int i = 0; i < 12 - str.length(); i++)
                temp.insert(0, "0");
            str = temp.toString();
        }
        return str;
    }

    // deviceId转设备Name
    public static String toDeviceName(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) return null;
        
        String hex = decimalToMac(deviceId);
        if (!TextUtils.isEmpty(hex) && (hex.length() == 12 || hex.length() == 14))
            return toDeviceNameFromMac(hex);
        else
            return null;
    }
    
    public static String toDeviceNameFromMac(String mac) {
        if (!TextUtils.isEmpty(mac) && (mac.length() == 12 || mac.length() == 14)) {
            String name = mac;
            
            if (mac.length() == 12) {
                // A 12-digit MAC keeps only its last six digits.
                name = mac.substring(6, 12);
            }
            
            // name still equals mac here only when mac has 14 digits.
            if (name.length() == 14) {
                String type = mac.substring(0, 2);
                // A 14-digit ID whose first byte is 02 is named by its last six digits. Any other
                // 14-digit ID is named by the whole ID with JSC in front.
                if (type.startsWith("02")) {
                    name = mac.substring(8, 14);
                    return "Joyshow_cam" + name;
                } else {
                    return "JSC" + mac;
                }
            }
            
            // Example: 665544332211 becomes Joyshow_cam332211.
            return "Joyshow_cam" + name;
        }
        return null;
    }

    // 十六进制ID转deviceId
    public static String toDecimalId(String hex) {
        if (TextUtils.isEmpty(hex)) return null;
        
        int len = hex.length();
        if (len == 12) {
            return hexMacToDecimal(hex);
        } else if (len == 14) {
            return hexIdToDecimal(hex);
        } else {
            return null;
        }
    }
    
    // 交换字符串中第2与7、第5与14、第21与26、第22与30个字符的位置
    public static String swapMacChars(String mac) {
        // Reads indexes up to 29, so a non-empty input shorter than 30 characters throws
        // ArrayIndexOutOfBoundsException.
        if (!TextUtils.isEmpty(mac)) {
            char[] macChars = mac.toCharArray();
            char swap = macChars[6];
            macChars[6] = macChars[1];
            macChars[1] = swap;
            swap = macChars[13];
            macChars[13] = macChars[4];
            macChars[4] = swap;
            swap = macChars[25];
            macChars[25] = macChars[20];
            macChars[20] = swap;
            swap = macChars[29];
            macChars[29] = macChars[21];
            macChars[21] = swap;
            return new String(macChars);
        }
        return null;
    }

    // MAC地址转设备ID
    private static String hexMacToDecimal(String mac) {
        if (TextUtils.isEmpty(mac)) return null;
        
        if (mac.length() != 12) return null;
        
        boolean is_mac = true;
        int[] mac_hex = new int[12];
        for (int i = 0; i < 12; i++) {
            char[] temp = mac.toCharArray();
            if (temp[i] >= '0' && temp[i] <= '9') mac_hex[i] = temp[i] - '0';
            else if (temp[i] >= 'A' && temp[i] <= 'F') mac_hex[i] = temp[i] + 10 - 'A';
            else if (temp[i] >= 'a' && temp[i] <= 'f') mac_hex[i] = temp[i] + 10 - 'a'; // 支持小写mac
            else {
                is_mac = false;
                break;
            }
        }

        if (!is_mac) return null;

        int[] mac_num = new int[6];
        for (int i = 0; i < 6; i++) {
            // Two hex digits form each byte, high nibble first.
            mac_num[i] = (mac_hex[i * 2] << 4) + mac_hex[i * 2 + 1];
        }

        long dec = 0;
        // The last byte is the most significant, so 665544332211 yields 0x112233445566 before
        // conversion to decimal.
        for (int i = 5; i >= 0; i--) {
            dec = (dec << 8) + mac_num[i];
        }

        // A zero result gives null.
        return dec > 0 ? Long.toString(dec) : null;
    }

    // 十六进制ID转十进制
    private static String hexIdToDecimal(String id) {
        if (TextUtils.isEmpty(id)) return null;
        
        if (id.length() != 14) return null;
        
        // 14 hex digits are at most 56 bits, so the value fits in a long without going negative.
        return Long.toString(Long.parseLong(id, 16));
    }
}

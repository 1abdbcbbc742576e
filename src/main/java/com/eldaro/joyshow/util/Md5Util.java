/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex digits.
 */
package com.eldaro.joyshow.util;

import java.security.MessageDigest;

/**
 * <p>Title: MD5加密工具类</p>
 * 
 */
public class Md5Util {

    /**
     * md5加密，返回小写十六进制字符串
     */
    public static String md5(String pwd) {

        try {
            MessageDigest digest = MessageDigest.getInstance("md5");

            // getBytes uses the platform default charset.
            byte[] bytes = digest.digest(pwd.getBytes());
            // 存储加密后的字符串
            StringBuilder builder = new StringBuilder();

            for (byte b : bytes) {
                // The mask makes byte -1 read as 255, which prints as ff, and a one-digit value
                // such as 0x0f is padded to 0f.
                int number = b & 0xff;// 转换正整数
                String hex = Integer.toHexString(number);

                if (hex.length() == 1) {
                    builder.append("0");
                }
                builder.append(hex);
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached on any exception, including a null argument.
        return "";
    }
}

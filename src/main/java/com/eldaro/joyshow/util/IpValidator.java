/*
 * Validates by pattern alone, with no numeric parsing.
 */
package com.eldaro.joyshow.util;

import java.util.regex.Pattern;

/**
 * Checks dotted IPv4 text such as an address, a mask or a gateway.
 */
public class IpValidator {
    private static final Pattern IPV4 = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

    public static boolean isValid(String ip) {
        return ip != null && IPV4.matcher(ip).matches();
    }
}

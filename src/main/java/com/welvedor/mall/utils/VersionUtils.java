/*
 * Decides whether a server version string is newer than the local one by comparing dot-separated
 * numbers.
 */
package com.welvedor.mall.utils;

/**
 * 版本号比较
 */
public class VersionUtils {

    /**
     * 按点分的数字逐段比较，服务器版本更新时返回 true
     */
    public static boolean CompareVersion(String localVersion, String serverVersion) {
        if (localVersion == null || serverVersion == null) {
            return false;
        }
        String[] local = localVersion.trim().split("\\.");
        String[] server = serverVersion.trim().split("\\.");
        // The shorter version is padded with zeros, so "1.2" equals "1.2.0" and is older than
        // "1.2.1".
        for (int i = 0; i < Math.max(local.length, server.length); i++) {
            int l = i < local.length ? toInt(local[i]) : 0;
            int s = i < server.length ? toInt(server[i]) : 0;
            if (l != s) {
                // The first differing segment decides, e.g. "1.10" against "1.9" compares 10 with
                // 9, so the server is not newer.
                return s > l;
            }
        }
        return false;
    }

    private static int toInt(String s) {
        // Non-digits are stripped, so "2-beta" counts as 2 and an empty or letters-only segment as
        // 0.
        String digits = s.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}

/*
 * Static helpers that turn amounts, times and phone numbers into display text, read resources
 * through the application instance, and build the fixed list of price ranges.
 */
package com.welvedor.mall.utils;

import android.support.v4.content.ContextCompat;

import com.welvedor.mall.MallApplication;
import com.welvedor.mall.model.PriceModel;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 金额、时间、手机号等格式化工具
 */
public class CodeUtils {

    /**
     * 金额保留两位小数，如 1200 -> "1200.00"
     */
    public static String formatAmount2String(double amount) {
        // DecimalFormat rounds half-even, so 0.125 gives "0.12". It uses the default locale's
        // symbols, so some locales print a comma as the separator.
        return new DecimalFormat("0.00").format(amount);
    }

    /**
     * 带货币单位的金额，如 "￥1200.00"
     */
    public static String formatAmountUnit(double amount) {
        return "￥" + formatAmount2String(amount);
    }

    /**
     * 无法解析时为 0
     */
    public static double StringtoDouble(String s) {
        try {
            // Spaces are trimmed first. null, whose trim throws, and text such as "abc" both give
            // 0.
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String formatDateMillisecond(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(ms));
    }

    /**
     * @param seconds 服务器时间（秒）
     */
    public static String formatYMDHM(long seconds) {
        // Seconds are turned into milliseconds, so 1 means one second past the epoch, shown in the
        // device's time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(seconds * 1000L));
    }

    /**
     * 隐藏手机号中间四位，如 138****5678
     */
    public static String formatHintPhone(String phone) {
        // null and strings shorter than 11 characters come back unchanged.
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        // Keeps the first three characters and everything from index 7, so longer input keeps its
        // extra tail.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static boolean judgePhoneNumber(String phone) {
        // Accepts exactly 11 digits starting with 1 and a second digit from 3 to 9, so spaces or a
        // country prefix fail.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    public static String getIdString(int resId) {
        return MallApplication.getInstance().getString(resId);
    }

    public static int getIdColor(int resId) {
        return ContextCompat.getColor(MallApplication.getInstance(), resId);
    }

    /**
     * 预设价格区间（元），-1 表示不限
     */
    public static List<PriceModel> getPriceData() {
        String[] texts = {"0-1000", "1000-5000", "5000-10000", "10000-50000", "50000以上"};
        // Each row pairs with the text at the same index, and the -1 max in the last row means no
        // upper bound.
        long[][] ranges = {{0, 1000}, {1000, 5000}, {5000, 10000}, {10000, 50000}, {50000, -1}};
        List<PriceModel> list = new ArrayList<>();
        for (int i = 0; i < texts.length; i++) {
            PriceModel model = new PriceModel();
            // ids run from 1 to 5 in list order.
            model.id = i + 1;
            model.showText = texts[i];
            model.minPrice = ranges[i][0];
            model.maxPrice = ranges[i][1];
            list.add(model);
        }
        return list;
    }
}

/*
 * Fills three wheel pickers with year, month and day strings and selects the current date. It also
 * offers helpers for the current date parts, two-digit padding and stripping non-digits.
 */
package com.welvedor.mall.utils;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 年月日滚轮的数据与日期工具
 */
public class TimeUtils {

    /**
     * 年从 1900 到今年，月 01-12，日 01-31，初始选中今天
     */
    public static void initWheelData(WheelPicker year, WheelPicker month, WheelPicker day) {
        List<String> years = new ArrayList<>();
        for (int i = 1900; i <= getYear(); i++) {
            years.add(String.valueOf(i));
        }
        List<String> months = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            months.add(mendZero(i));
        }
        List<String> days = new ArrayList<>();
        for (int i = 1; i <= 31; i++) {
            days.add(mendZero(i));
        }
        year.setData(years);
        month.setData(months);
        day.setData(days);
        // Positions follow list order: 1900 is index 0, so e.g. 2021 selects 121, and month 3 and
        // day 15 select 2 and 14.
        year.setSelectedItemPosition(getYear() - 1900);
        month.setSelectedItemPosition(getMonth() - 1);
        day.setSelectedItemPosition(getDay() - 1);
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 月份，从 1 开始
     */
    public static int getMonth() {
        // Calendar.MONTH counts from zero, hence the +1.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 补足两位，如 3 -> "03"
     */
    public static String mendZero(int n) {
        // Only values below 10 get a leading zero; 12 stays "12".
        return n < 10 ? "0" + n : String.valueOf(n);
    }

    /**
     * 只保留数字，如 "2021-03-15" -> "20210315"
     */
    public static String getNumStr(String s) {
        // Null yields an empty string instead of throwing.
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }
}

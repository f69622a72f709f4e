/*
 * Formats timestamps and the current time as strings with SimpleDateFormat, in the device's
 * default time zone and locale. It also rewrites a dash-separated date as month/day and maps a
 * two-digit month to its Chinese name. The three getCurrentTime overloads differ only in pattern,
 * and their String and int arguments are ignored apart from selecting the overload.
 */
package com.torvovan.ibmcu.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JTimeUtils {

    public static String getTime(Double time) throws ParseException {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        // DateFormat.format accepts a Number as milliseconds since 1970 UTC, so the Double is read
        // that way; a null argument throws.
        return simpleDateFormat.format(time);
    }


    public static String getCurrentTime() {

        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd");
        return simpleDateFormat.format(date.getTime());
    }

    public static String getCurrentTime(String text) {

        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy/MM/dd");
        return simpleDateFormat.format(date.getTime());
    }

    public static String getCurrentTime(int type) {

        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm");
        return simpleDateFormat.format(date.getTime());
    }

    public static String getDate(String date) {
        // The second and third dash-separated parts are joined with a slash, so "a-07-09" gives
        // "07/09". Fewer than three parts throws ArrayIndexOutOfBoundsException, and any further
        // parts are ignored.
        String[] data = date.split("-");
        return data[1] + "/" + data[2];
    }

    public static String getMonth(String month) {
        String result = "";
        // Only the exact strings "01" to "12" match, so "1" returns the empty string; a null month
        // throws NullPointerException in the string switch.
        switch (month) {
            case "01":
                result = "一月";
                break;
            case "02":
                result = "二月";
                break;
            case "03":
                result = "三月";
                break;
            case "04":
                result = "四月";
                break;
            case "05":
                result = "五月";
                break;
            case "06":
                result = "六月";
                break;
            case "07":
                result = "七月";
                break;
            case "08":
                result = "八月";
                break;
            case "09":
                result = "九月";
                break;
            case "10":
                result = "十月";
                break;
            case "11":
                result = "十一月";
                break;
            case "12":
                result = "十二月";
                break;
        }
        return result;
    }
}

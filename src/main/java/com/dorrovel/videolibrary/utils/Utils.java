/*
 * Static Android helpers with no shared state: hiding the soft keyboard for a view's window,
 * checking mainland phone numbers, turning dp into pixels and formatting epoch milliseconds.
 */
package com.dorrovel.videolibrary.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Small helpers: keyboard, phone check, dp and dates.
 */
public class Utils {

    // 中国大陆手机号：11位，1开头，第二位3-9
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean casePhone(String phone) {
        // matches() needs the whole string to fit, so 13912345678 passes while 12912345678 (second
        // digit 2) or any 12-digit number fails.
        return PHONE.matcher(phone).matches();
    }

    public static float dp2px(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * A new formatter per call with the default locale and time zone, so the same millis can print
     * differently per device setting.
     */
    public static String getDateStringByTimeSTamp(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}

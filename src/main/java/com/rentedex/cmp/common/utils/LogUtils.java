package com.rentedex.cmp.common.utils;

import android.util.Log;

public class LogUtils {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(Throwable throwable) {
        Log.e("CMP", String.valueOf(throwable.getMessage()), throwable);
    }
}

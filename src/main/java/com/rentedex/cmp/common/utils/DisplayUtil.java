package com.rentedex.cmp.common.utils;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public class DisplayUtil {
    /** True when the current locale is written right to left. */
    public static boolean isRTL() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}

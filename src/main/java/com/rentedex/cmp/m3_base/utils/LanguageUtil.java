package com.rentedex.cmp.m3_base.utils;

import java.util.Locale;

public class LanguageUtil {
    /** The language the app shows, which is the device's. */
    public static String getFixedCurLanguageTag() {
        return Locale.getDefault().getLanguage();
    }
}

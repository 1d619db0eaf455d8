package com.rentedex.cmp.m3_base.utils;

public class WebViewChooseHelper {
    /** Whether the app's web views use Cordova's system engine, the only one it ships. */
    public static boolean chooseWebViewType() {
        return true;
    }
}

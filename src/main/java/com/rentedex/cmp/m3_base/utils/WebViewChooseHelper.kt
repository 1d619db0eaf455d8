package com.rentedex.cmp.m3_base.utils

object WebViewChooseHelper {
    /** Whether the app's web views use Cordova's system engine, the only one it ships. */
    @JvmStatic
    fun chooseWebViewType() = true
}

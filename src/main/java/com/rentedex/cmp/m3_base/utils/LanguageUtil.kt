package com.rentedex.cmp.m3_base.utils

import java.util.Locale

object LanguageUtil {
    /** The language the app shows, which is the device's. */
    @JvmStatic
    fun getFixedCurLanguageTag(): String = Locale.getDefault().language
}

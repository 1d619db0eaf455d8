/*
 * Tells whether the default locale lays text out right to left.
 */
package com.rentedex.cmp.common.utils

import android.text.TextUtils
import android.view.View
import java.util.Locale

object DisplayUtil {
    @JvmStatic
    fun isRTL() = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
}

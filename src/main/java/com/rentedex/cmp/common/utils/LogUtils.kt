/*
 * Thin wrappers over Android's Log; errors go under the fixed tag CMP, with their stack trace.
 */
package com.rentedex.cmp.common.utils

import android.util.Log

object LogUtils {
    @JvmStatic
    fun i(tag: String?, message: String) = Log.i(tag, message)

    @JvmStatic
    fun e(throwable: Throwable) = Log.e("CMP", throwable.message, throwable)
}

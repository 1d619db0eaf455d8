/*
 * True for null or zero-length text; blank text counts as text.
 */
package com.rentedex.cmp.common.utils

object StringUtils {
    @JvmStatic
    fun isEmpty(text: CharSequence?) = text.isNullOrEmpty()
}

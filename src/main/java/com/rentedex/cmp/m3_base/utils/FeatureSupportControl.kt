package com.rentedex.cmp.m3_base.utils

object FeatureSupportControl {
    /** Whether the new login screen is used; this app has only the old one, OldLoginImpl. */
    @JvmStatic
    fun isLoginNew() = false
}

package com.rentedex.cmp.m3_base.skinlibrary

import android.content.Context

/** The app's skin, which is its theme. */
object SkinManager {
    @JvmStatic
    fun getInstance() = this

    fun refreshSkin(context: Context) = context.setTheme(context.applicationInfo.theme)
}

/*
 * Stores string values in the app's private preferences file, named cmp. init must run before any
 * read or write, or the lateinit field throws.
 */
package com.rentedex.cmp.m3_base.utils

import android.content.Context
import android.content.SharedPreferences

object LocalDataUtile {
    private lateinit var preferences: SharedPreferences

    @JvmStatic
    fun init(context: Context) {
        preferences = context.getSharedPreferences("cmp", Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun getDataForKey(key: String): String? = preferences.getString(key, null)

    /** now writes at once; otherwise in the background. */
    @JvmStatic
    fun saveDataForKey(key: String, value: String?, now: Boolean) {
        val editor = preferences.edit().putString(key, value)
        if (now) editor.commit() else editor.apply()
    }
}

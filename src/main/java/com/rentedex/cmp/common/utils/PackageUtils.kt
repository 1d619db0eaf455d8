/*
 * Checks whether an app is installed, and whether its installed version is older than a wanted
 * one, both by looking up the package name in the package manager.
 */
package com.rentedex.cmp.common.utils

import android.content.Context
import android.content.pm.PackageManager

object PackageUtils {
    fun appInstalledOrNot(context: Context, packageName: String) = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** True when the installed versionName is below version, compared number by number. */
    fun needUpdate(context: Context, packageName: String, version: String): Boolean {
        val installed = try {
            context.packageManager.getPackageInfo(packageName, 0).versionName!!.split(".")
        } catch (e: PackageManager.NameNotFoundException) {
            // A package that is not installed counts as needing an update.
            return true
        }
        val wanted = version.split(".")
        for (i in 0 until maxOf(installed.size, wanted.size)) {
            val have = number(installed, i)
            val want = number(wanted, i)
            if (have != want) {
                // The first differing part decides. For example, installed 2.3.1 against wanted
                // 2.4 stops at index 1, where 3 < 4, so the result is true.
                return have < want
            }
        }
        return false
    }

    /**
     * Reads a part's leading digits; a missing or non-numeric part counts as 0, so 1.2 equals
     * 1.2.0, and 1.10 is newer than 1.9.
     */
    private fun number(parts: List<String>, index: Int) = parts.getOrNull(index)?.takeWhile { it.isDigit() }?.toIntOrNull() ?: 0
}

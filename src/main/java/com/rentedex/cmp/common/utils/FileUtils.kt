package com.rentedex.cmp.common.utils

import java.io.File
import java.io.IOException

object FileUtils {
    /** Copies from to to, replacing it; a failed copy is logged. */
    fun copyFile(from: String, to: String) {
        try {
            File(from).copyTo(File(to), true)
        } catch (e: IOException) {
            LogUtils.e(e)
        }
    }

    fun deleteFile(path: String) = File(path).deleteRecursively()
}

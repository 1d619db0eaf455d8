/*
 * Builds a content-scheme URI from the given authority, with the file's absolute path used as the
 * URI path.
 */
package com.rentedex.cmp.common.utils

import android.content.Context
import android.net.Uri
import java.io.File

object FileProviderUtil {
    fun getUriForFile(context: Context, authority: String, file: File): Uri =
        Uri.Builder().scheme("content").authority(authority).path(file.absolutePath).build()
}

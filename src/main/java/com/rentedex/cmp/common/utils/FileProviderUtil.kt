package com.rentedex.cmp.common.utils

import android.content.Context
import android.net.Uri
import java.io.File

object FileProviderUtil {
    /** The content URI of the file under the given provider authority. */
    fun getUriForFile(context: Context, authority: String, file: File): Uri =
        Uri.Builder().scheme("content").authority(authority).path(file.absolutePath).build()
}

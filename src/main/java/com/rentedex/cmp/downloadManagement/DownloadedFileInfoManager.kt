/*
 * Holds WPSParams, a mutable set of options with defaults, and two helpers. One checks the running
 * processes for a package-name prefix, and the other maps a file's extension to a MIME type.
 */
package com.rentedex.cmp.downloadManagement

import android.app.ActivityManager
import android.content.Context
import android.webkit.MimeTypeMap
import java.io.File

object DownloadedFileInfoManager {
    class WPSParams(
        var androidWpsKey: String = "",
        var isReviseMode: Boolean = false,
        var userName: String = "",
        var isClearTrace: Boolean = false,
        var isShowReviewingPaneRightDefault: Boolean = false,
        var isScreenshotForbid: Boolean = false,
        var isReadOnly: Boolean = false,
        var waterMark: String? = null
    )

    /**
     * When runningAppProcesses is null, or no process name starts with the prefix, the result is
     * false.
     */
    @JvmStatic
    fun isWpsRunning(context: Context): Boolean =
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).runningAppProcesses
            ?.any { it.processName.startsWith("com.kingsoft.moffice_pro") } == true

    @JvmStatic
    fun getMIMEType(file: File): String = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "*/*"
}

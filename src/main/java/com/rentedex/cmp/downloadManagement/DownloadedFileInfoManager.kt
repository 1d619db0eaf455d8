package com.rentedex.cmp.downloadManagement

import android.app.ActivityManager
import android.content.Context
import java.io.File

object DownloadedFileInfoManager {
    /** How WPS is to open a document. */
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

    private val mimeTypes = mapOf(
        "doc" to "application/msword", "wps" to "application/msword",
        "docx" to "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
        "xls" to "application/vnd.ms-excel", "xlsx" to "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
        "ppt" to "application/vnd.ms-powerpoint", "pptx" to "application/vnd.openxmlformats-officedocument.presentationml.presentation",
        "pdf" to "application/pdf", "txt" to "text/plain"
    )

    @JvmStatic
    fun isWpsRunning(context: Context): Boolean =
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).runningAppProcesses
            ?.any { it.processName.startsWith("com.kingsoft.moffice_pro") } == true

    /** The MIME type of the file's extension; any type for an unknown one. */
    @JvmStatic
    fun getMIMEType(file: File): String = mimeTypes[file.extension.lowercase()] ?: "*/*"
}

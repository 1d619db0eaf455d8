/*
 * Opens downloaded documents in the external office app whose package is com.kingsoft.moffice_pro,
 * passing options from WPSParams as intent extras. openByKinggridIfZip is the entry point: it
 * checks that the app is installed and not older than 11.5, unpacks .wps files that are really zip
 * archives into a docfiles folder, and then calls openDocByKinggridPre. When the SDK is 30 or
 * higher or an OfficeService is bound, the rest runs asynchronously: a permission request, a copy
 * under TEMPORARY_FILE_PATH on copyThread, and then openDocByKinggrid on the UI thread. copyThread
 * is shared state that the unpack step waits on before it clears its folder. deleteFile later
 * removes copies in the background.
 */
package com.rentedex.cmp.downloadManagement

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.RemoteException
import android.text.TextUtils
import android.widget.Toast

import cn.wps.moffice.service.OfficeService

import com.permission.AndPermission
import com.permission.PermissionListener
import com.permission.Rationale
import com.permission.RationaleListener
import com.rentedex.cmp.common.utils.FileProviderUtil
import com.rentedex.cmp.common.utils.FileUtils
import com.rentedex.cmp.common.utils.LogUtils
import com.rentedex.cmp.common.utils.PackageUtils
import com.rentedex.cmp.common.utils.StringUtils
import com.rentedex.cmp.common.utils.safe.ShowDialogUtil
import com.rentedex.cmp.downloadManagement.DownloadedFileInfoManager.WPSParams
import com.rentedex.cmp.downloadmanagment.R
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager

import java.io.File
import java.io.FileInputStream
import java.io.IOException

object KinggridOpenFileUtils {

    /**
     * Folder under the external storage root that receives copies. copyFileReal, copyNullFile and
     * deleteFile all join it onto the storage path, so it keeps both its leading and its trailing
     * slash.
     */
    private var TEMPORARY_FILE_PATH = "/wps/rentedex/"
    /**
     * Latest copy worker started from onSucceed, or null until the first grant. It is Volatile so
     * that a read on another thread sees the newest assignment.
     */
    @Volatile private var copyThread: Thread? = null


    /**
     * Returns false when the params are null, when the app is missing or needs an update relative
     * to 11.5, when a listed device has no running instance, or when the path is not an existing
     * file. Otherwise it returns what openDocByKinggridPre returns. It is synchronized on the
     * object, so two calls cannot unpack into docfiles at once, but the copy thread runs outside
     * this lock.
     */
    @Synchronized
    @JvmStatic
    fun openByKinggridIfZip(path: String, context: Activity, mOfficeService: OfficeService?, wpsParams: WPSParams?): Boolean {
        if (wpsParams == null) {
            return false
        }
        var tempPath = path
        if (!PackageUtils.appInstalledOrNot(context, "com.kingsoft.moffice_pro") || PackageUtils.needUpdate(context, "com.kingsoft.moffice_pro", "11.5")) {
            //小于11.5版本的wps，全部不支持
            return false
        }

        // On the two device codes listed here the app must already be running. Otherwise a toast
        // is posted through runOnUiThread, so it shows on the UI thread whichever thread calls
        // this.
        if (((Build.DEVICE == "a7ltectc") || (Build.DEVICE == "HWPLK")) && !DownloadedFileInfoManager.isWpsRunning(context)) {
            context.runOnUiThread {
                Toast.makeText(context, context.getString(R.string.open_wps_tip), Toast.LENGTH_SHORT).show()
            }
            return false
        }

        val f = File(tempPath)
        if (f.exists() || f.isFile) {
            var needTransWps = false
            // Only names ending in "wps" are probed. Any exception from the zip check leaves
            // needTransWps false, so the file is opened as it is.
            if (tempPath.endsWith("wps")) {
                try {
                    needTransWps = iAppOfficeUtil.isZip(FileInputStream(f))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            if (needTransWps) {
                val sdcardPath = Environment.getExternalStorageDirectory()
                val docPath = sdcardPath.path
                val foldFile = File(docPath + "/docfiles/")
                if (!foldFile.exists()) {
                    foldFile.mkdirs()
                } else {
                    // Waits for a pending copy before clearing the folder, because that copy may
                    // be reading a file that an earlier call unpacked here.
                    copyThread?.join()
                    deleteFiles(foldFile)
                }
                // When unpacking yields a non-empty title, the path to open switches to the
                // unpacked file, e.g. <sdcard>/docfiles/report.docx. An empty title keeps the
                // original .wps path.
                val fileTitle = iAppOfficeUtil.decompressFile(tempPath, "$docPath/docfiles/")
                if (!StringUtils.isEmpty(fileTitle)) {
                    tempPath = "$docPath/docfiles/$fileTitle"
                }
            }
            return openDocByKinggridPre(context, wpsParams, tempPath, mOfficeService)
        } else {
            return false
        }
    }

    private fun openDocByKinggridPre(context: Activity, wpsParams: WPSParams, path: String, mOfficeService: OfficeService?): Boolean {
        // On API 30 and above, or when the service is bound, the file is first copied under
        // TEMPORARY_FILE_PATH on a worker thread and then opened on the UI thread.
        if (Build.VERSION.SDK_INT >= 30 || mOfficeService != null) {
            requestPermission(context, wpsParams, path, mOfficeService)
        } else {
            return openDocByKinggrid(context, wpsParams, path, mOfficeService)
        }

        // Here true means the asynchronous open was started, not that the document opened. A
        // denied permission is reported only by a dialog, and a later open failure is not returned
        // to the caller.
        return true
    }

    /**
     * Builds the extras from WPSParams and targets PreStartActivity2 in the app, opening either
     * through the bound service for supported types or with a direct intent. Returns false only
     * when no activity resolves the intent. androidWpsKey is rewritten in place on the params
     * object passed in.
     */
    internal fun openDocByKinggrid(context: Activity, wpsParams: WPSParams, path: String?, mOfficeService: OfficeService?): Boolean {
        val bundle = Bundle()
        if (!StringUtils.isEmpty(wpsParams.androidWpsKey)) {
            // Dashes are stripped, so a key of "AB-CD-EF" is sent as "ABCDEF".
            wpsParams.androidWpsKey = wpsParams.androidWpsKey.replace("-", "")
            bundle.putString("SerialNumberOther", wpsParams.androidWpsKey)
        }
        bundle.putBoolean("EnterReviseMode", wpsParams.isReviseMode)
        // fall back to the logged-in user's name when none is given
        val userName = if (wpsParams.userName.isEmpty()) {
            CMPUserInfoManager.getUserInfo().userName
        } else {
            wpsParams.userName
        }
        bundle.putString("UserName", userName)
        bundle.putBoolean("ClearTrace", wpsParams.isClearTrace)
        bundle.putBoolean("ShowReviewingPaneRightDefault", wpsParams.isShowReviewingPaneRightDefault)
        bundle.putBoolean("isScreenshotForbid", wpsParams.isScreenshotForbid)
        // ReadOnly is added only when requested; otherwise no OpenMode extra is sent.
        if (wpsParams.isReadOnly) {
            bundle.putString("OpenMode", "ReadOnly")
        }
        if (!wpsParams.waterMark.isNullOrBlank()) {
            bundle.putString("WaterMaskText", wpsParams.waterMark)
        }
        bundle.putBoolean("SendSaveBroad", true)
        bundle.putBoolean("SendCloseBroad", true)
        bundle.putBoolean("DisplayView", true)
        bundle.putBoolean("huawei_print_enable", true)
        bundle.putString("ThirdPackage", context.packageName)

        val intent = Intent()
        intent.putExtras(bundle)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        intent.action = Intent.ACTION_VIEW
        intent.setClassName("com.kingsoft.moffice_pro", "cn.wps.moffice.documentmanager.PreStartActivity2")
        intent.setPackage("com.kingsoft.moffice_pro")
        // The read and write grants apply to the content URI that is set on this intent below.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        // resolveActivity returns null when no installed activity matches the class and package,
        // and in that case nothing is launched.
        val res = intent.resolveActivity(context.packageManager)
        if (res != null) {
            // The service path is taken only for .doc, .docx and .wps. The path is non-null there
            // because isSupportAidl rejects null.
            if (mOfficeService != null && isSupportAidl(path)) {
                editByAidl(context, intent, path!!, mOfficeService)
            } else {
                // Without the service, the file is sent as a content URI with the MIME type from
                // getMIMEType and started directly.
                intent.setDataAndType(FileProviderUtil.getUriForFile(context, "com.kingsoft.moffice_pro.fileprovider", File(path)), DownloadedFileInfoManager.getMIMEType(File(path)))
                context.startActivity(intent)
            }

            return true
        }
        return false
    }

    /**
     * Matching is by suffix and is case-sensitive, so "A.DOCX" returns false and goes through the
     * plain intent instead.
     */
    private fun isSupportAidl(path: String?): Boolean {
        return path != null && (path.endsWith(".doc")
                || path.endsWith(".docx")
                || path.endsWith(".wps"))
    }

    /**
     * Lets the service wrap the view intent and starts the result. Then, on a background thread,
     * it waits for the document to load and removes its protection. A RemoteException from the
     * service is logged and nothing is opened.
     */
    private fun editByAidl(context: Activity, intent: Intent, path: String, mOfficeService: OfficeService) {
        intent.setDataAndType(FileProviderUtil.getUriForFile(context, "com.kingsoft.moffice_pro.fileprovider", File(path)), DownloadedFileInfoManager.getMIMEType(File(path)))
        try {
            val queuingIntent = mOfficeService.documents.getDocumentIntent(path, "", intent)
            queuingIntent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(queuingIntent)
            Thread(object : Runnable {
                override fun run() {
                    try {
                        val waitFileDoc = mOfficeService.documents.waitForDocument(path)
                        var count = 0
                        // Polls isLoadOK at most ten times with 500 ms sleeps, about 5 seconds
                        // after waitForDocument returns, and then gives up.
                        while (!waitFileDoc!!.isLoadOK) {
                            if (count >= 10) {
                                break
                            }
                            count++
                            try {
                                Thread.sleep(500)
                            } catch (e: InterruptedException) {
                                LogUtils.e(e)
                            }

                        }

                        if (!waitFileDoc.isLoadOK) {
                            //文件加载失败
                            context.runOnUiThread {
                                Toast.makeText(context, "文件加载失败。", Toast.LENGTH_SHORT).show()
                            }
                            return
                        }

                        // Protection is removed with an empty password. Any exception in this
                        // thread is only printed.
                        if (waitFileDoc.isProtectOn) {
                            waitFileDoc.unprotect("")
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }).start()
        } catch (e: RemoteException) {
            LogUtils.e(e)
        }

    }

    /**
     * Recursively deletes the files inside the folder but leaves every directory in place,
     * including the folder itself.
     */
    private fun deleteFiles(file: File) {
        if (file.isDirectory) {
            for (child in file.listFiles()) {
                deleteFiles(child)
            }
        } else if (file.exists()) {
            file.delete()
        }
    }

    /**
     * Requests internet and storage permissions with request code 116. The rationale is resumed at
     * once, so this code shows no explanation before the request.
     */
    private fun requestPermission(context: Activity, wpsParams: WPSParams, path: String, mOfficeService: OfficeService?) {
        val REQUEST_CODE = 116
        AndPermission.with(context)
                .requestCode(REQUEST_CODE)
                .permission(
                        android.Manifest.permission.INTERNET,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE
                )
                .rationale(object : RationaleListener {
                    override fun showRequestPermissionRationale(requestCode: Int, rationale: Rationale) {
                        rationale.resume()
                    }
                })
                .callback(object : PermissionListener {
                    override fun onSucceed(requestCode: Int, grantPermissions: List<String>) {
                        if (requestCode == REQUEST_CODE) {
                            // The worker is stored in copyThread so that a later
                            // openByKinggridIfZip can join it before clearing docfiles.
                            copyThread = Thread(Runnable {
                                //在子线程执行文件拷贝操作
                                copyFileDo(context, wpsParams, path, mOfficeService)
                            }).apply { start() }
                        }
                    }

                    override fun onFailed(requestCode: Int, deniedPermissions: List<String>) {
                        if (REQUEST_CODE == requestCode) {
                            // Failure.
                            ShowDialogUtil.showCommonDialog(context, "存储权限未开启，无法打开文件。")
                        }
                    }
                })
                .start()
    }

    /**
     * Runs on copyThread, so the blocking copy stays off the UI thread and only the open is posted
     * back.
     */
    internal fun copyFileDo(context: Activity, wpsParams: WPSParams, path: String, mOfficeService: OfficeService?) {
        val destPath = copyFileReal(path)

        // open the copied file back on the UI thread
        context.runOnUiThread {
            openDocByKinggrid(context, wpsParams, destPath, mOfficeService)
        }
    }

    @JvmStatic
    fun copyFileReal(path: String): String? {
        val sdcardPath = Environment.getExternalStorageDirectory()
        val destFile = File(sdcardPath.absolutePath + TEMPORARY_FILE_PATH)
        if (!destFile.exists()) {
            destFile.mkdirs()
        }
        var destFilePath: String? = null
        // substring keeps the leading slash. For example, "/a/b/report.docx" gives "/report.docx",
        // and File(destFile, ...) resolves it to <sdcard>/wps/rentedex/report.docx. A path without
        // "/" returns null.
        val index = path.lastIndexOf("/")
        if (index >= 0 && index <= path.length) {
            destFilePath = path.substring(index)
            val file = File(destFile, destFilePath)
            // If copyFile leaves no file at the destination, createNewFile makes an empty one, so
            // the returned path names an existing file.
            FileUtils.copyFile(path, file.absolutePath)
            if (!file.exists()) {
                file.createNewFile()
            }
            return file.absolutePath
        } else {
            return null
        }
    }

    /**
     * Reserves the same destination as copyFileReal, e.g. "/a/b/report.docx" becomes
     * <sdcard>/wps/rentedex/report.docx, but creates the file empty without copying anything. An
     * IOException from createNewFile reaches the caller.
     */
    @Throws(IOException::class)
    fun copyNullFile(path: String): String? {
        val sdcardPath = Environment.getExternalStorageDirectory()
        val destFile = File(sdcardPath.absolutePath + TEMPORARY_FILE_PATH)
        if (!destFile.exists()) {
            destFile.mkdirs()
        }
        var destFilePath: String? = null
        val index = path.lastIndexOf("/")
        if (index >= 0 && index <= path.length) {
            destFilePath = path.substring(index)
            val file = File(destFile, destFilePath)
            if (!file.exists()) {
                file.createNewFile()
            }
            return file.absolutePath
        } else {
            return null
        }
    }

    /**
     * Deletion runs on a new thread and the method returns at once, so callers cannot tell when or
     * whether it finished. Synchronized guards only the start of that thread.
     */
    @Synchronized
    @JvmStatic
    fun deleteFile(fileName: String?) {
        // A null or empty name deletes the whole TEMPORARY_FILE_PATH folder. Errors are swallowed.
        val run = object : Runnable {
            override fun run() {
                try {
                    if (fileName != null && !TextUtils.isEmpty(fileName)) {
                        // fileName is joined straight onto the folder path, e.g. "report.docx"
                        // gives <sdcard>/wps/rentedex/report.docx.
                        val file = File(Environment.getExternalStorageDirectory().absolutePath + TEMPORARY_FILE_PATH + fileName)
                        FileUtils.deleteFile(file.absolutePath)
                    } else {
                        FileUtils.deleteFile(File(Environment.getExternalStorageDirectory().absolutePath + TEMPORARY_FILE_PATH).absolutePath)
                    }
                } catch (e: Exception) {
                }

            }
        }

        try {
            Thread(run).start()
        } catch (e: Exception) {
        }

    }

}

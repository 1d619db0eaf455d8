/*
 * Robolectric tests for KinggridOpenFileUtils, which hands documents to an installed office app.
 * installWps fakes that app's package, its launch activity and, optionally, storage permissions.
 * Each test builds an activity with a stored user and the app at version 11.10 without storage. It
 * then calls openByKinggridIfZip and checks the Intent started, the files written or the dialog
 * shown. The open helper requires the call to accept the file, then polls with waitFor until an
 * activity start is recorded and returns it.
 */
package com.rentedex.cmp.downloadManagement

import android.Manifest.permission.INTERNET
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Build
import android.os.Environment
import cn.wps.moffice.service.FileOfficeService
import com.rentedex.cmp.downloadManagement.DownloadedFileInfoManager.WPSParams
import com.rentedex.cmp.downloadManagement.KinggridOpenFileUtils.openByKinggridIfZip
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo
import com.rentedex.cmp.m3_base.utils.LocalDataUtile
import com.rentedex.cmp.ui.waitFor
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.util.ReflectionHelpers

/**
 * Tests call this again to change the installed version or to add storage permissions.
 */
fun installWps(activity: Activity, version: String, grantStorage: Boolean) {
    val wps = PackageInfo().apply { packageName = "com.kingsoft.moffice_pro"; versionName = version }
    shadowOf(activity.packageManager).installPackage(wps)
    shadowOf(activity.packageManager).addActivityIfNotPresent(ComponentName(wps.packageName, "cn.wps.moffice.documentmanager.PreStartActivity2"))
    if (grantStorage) shadowOf(activity.application).grantPermissions(INTERNET, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
}

@RunWith(RobolectricTestRunner::class)
class KinggridOpenFileUtilsTest {
    private val storage = Environment.getExternalStorageDirectory()
    /**
     * Built in the constructor, so each test gets this small docx under external storage.
     */
    private val docx = File(storage, "in/report.docx").apply { parentFile!!.mkdirs(); writeText("text") }
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get().also {
        LocalDataUtile.init(it)
        // The stored user name that the tests expect back in the UserName extra.
        CMPUserInfoManager.setUserInfo(UserInfo("", "", "", "Alice"))
        installWps(it, "11.10", false)
    }

    private fun open(file: File, service: FileOfficeService?): Intent {
        // These params match the extras the view test expects: "12-34" comes back as "1234" in
        // SerialNumberOther, read-only as "ReadOnly", and the watermark is unchanged.
        assertTrue(openByKinggridIfZip(file.path, activity, service, WPSParams("12-34", isReadOnly = true, waterMark = "internal")))
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun wpsMissingOrBelow11_5IsNotUsed() {
        // 11.4.9 is below 11.5, so the file is refused, and with the package removed it is refused
        // too.
        installWps(activity, "11.4.9", false)
        assertFalse(openByKinggridIfZip(docx.path, activity, null, WPSParams()))
        shadowOf(activity.packageManager).deletePackage("com.kingsoft.moffice_pro")
        assertFalse(openByKinggridIfZip(docx.path, activity, null, WPSParams()))
    }

    @Test
    fun belowApi30WithoutServiceWpsViewsTheFileWithTheSettings() {
        // Forces SDK_INT to 29 so the pre-API-30 path runs, and without a service the data is the
        // app's fileprovider authority followed by the file's absolute path.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 29)
        val intent = open(docx, null)
        assertEquals("content://com.kingsoft.moffice_pro.fileprovider$docx", intent.dataString)
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", intent.type)
        val extras = intent.extras!!
        assertEquals(listOf("1234", "Alice", "ReadOnly", "internal"), listOf("SerialNumberOther", "UserName", "OpenMode", "WaterMaskText").map(extras::getString))
    }

    @Test
    fun withStorageAZippedWpsIsUnpackedCopiedAndOpenedAndTheServiceOpensADocx() {
        val wps = File(storage, "in/memo.wps")
        // A .wps file that is really a zip holding memo.doc: it is expected to be unpacked, copied
        // to wps/rentedex, and also left under docfiles.
        ZipOutputStream(wps.outputStream()).use { it.putNextEntry(ZipEntry("memo.doc")); it.write("memo".toByteArray()) }
        installWps(activity, "11.5", true)
        val copy = File(storage, "wps/rentedex/memo.doc")
        assertEquals("content://com.kingsoft.moffice_pro.fileprovider$copy", open(wps, null).dataString)
        assertEquals("memo", copy.readText())
        assertTrue(File(storage, "docfiles/memo.doc").exists())
        // With a service given, the docx is expected at its copied path in the FilePath extra.
        assertEquals("$storage/wps/rentedex/report.docx", open(docx, FileOfficeService()).getStringExtra("FilePath"))
    }

    @Test
    fun deniedStorageShowsTheDialog() {
        // Without storage permissions the call still returns true, and an alert dialog is showing.
        assertTrue(openByKinggridIfZip(docx.path, activity, null, WPSParams()))
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }

    @Test
    fun temporaryCopiesAreMadeAndDeleted() {
        // copyNullFile gives the path of an empty file, deleteFile by name removes that copy but
        // keeps its folder, and deleteFile(null) removes the folder; both results are polled.
        val empty = File(KinggridOpenFileUtils.copyNullFile(docx.path)!!)
        assertEquals(0, empty.length())
        KinggridOpenFileUtils.deleteFile("report.docx")
        waitFor { !empty.exists() && empty.parentFile!!.exists() }
        KinggridOpenFileUtils.deleteFile(null)
        waitFor { !empty.parentFile!!.exists() }
    }
}

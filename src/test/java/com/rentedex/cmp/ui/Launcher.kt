/*
 * Drives the app as a console session under Robolectric. The steps property lists commands split
 * by semicolons, and a leading "show" prints the launch screen first. The commands are login with
 * server, account and password, launch, wait with seconds, and open with path and version. After
 * each command except open, the screen is printed as text.
 */
package com.rentedex.cmp.ui

import android.os.Environment
import android.os.Looper
import com.rentedex.cmp.R
import com.rentedex.cmp.downloadManagement.DownloadedFileInfoManager.WPSParams
import com.rentedex.cmp.downloadManagement.KinggridOpenFileUtils
import com.rentedex.cmp.downloadManagement.installWps
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The Android host: launches LoadActivity, takes the user's steps (-Dsteps) and prints the screen after each. */
@RunWith(RobolectricTestRunner::class)
class Launcher {
    @Test
    fun run() {
        var activity = launch()
        for (step in ("show;" + System.getProperty("steps", "")).split(";")) {
            val words = step.trim().split(" ")
            when (words[0]) {
                "login" -> activity.logIn(words[1], words[2], words[3])
                "launch" -> activity = launch()
                "wait" -> Thread.sleep(words[1].toLong() * 1000)
                "open" -> {
                    installWps(activity, words[2], true)
                    // The file is copied into external storage under its own name, and copyTo
                    // throws if that copy already exists.
                    val file = File(words[1]).copyTo(File(Environment.getExternalStorageDirectory(), File(words[1]).name))
                    println("openByKinggridIfZip: " + KinggridOpenFileUtils.openByKinggridIfZip(file.path, activity, null, WPSParams()))
                    Thread.sleep(1000)
                    // Runs the main looper's queued tasks so that any activity start is recorded
                    // before it is read.
                    shadowOf(Looper.getMainLooper()).idle()
                    println("started: " + shadowOf(activity).nextStartedActivity?.toUri(0))
                    continue
                }
            }
            val dialog = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }
            // Password text is masked as one asterisk per character, so "secret" prints as six
            // stars.
            val form = mapOf("server" to R.id.et_server, "account" to R.id.et_account, "password" to R.id.et_password, "tip" to R.id.tv_tip,
                "button" to R.id.btn_login).map { (name, id) -> "$name [" + activity.field(id).text.let { if (name == "password") "*".repeat(it.length) else it } + "]" }
            // A finishing LoadActivity is read as having moved on, so the started MainActivity's
            // text is printed instead.
            println(if (activity.isFinishing) "MainActivity: " + activity.mainScreen()
                    else "LoadActivity: " + form.joinToString(" ") + " dialog [" + (dialog?.let { shadowOf(it).message } ?: "") + "]")
        }
    }
}

package com.rentedex.cmp.manager.updateapp

import android.app.Activity
import android.app.AlertDialog
import com.rentedex.cmp.R
import com.rentedex.cmp.common.utils.PackageUtils
import com.rentedex.cmp.m3_base.manager.ConnectionManager
import com.rentedex.cmp.m3_base.utils.LocalDataUtile
import java.util.concurrent.atomic.AtomicBoolean

/** Asks the server for the latest app version and tells the user of a newer one. */
object CMPCheckUpdate {
    @JvmField
    val isUpdateShow = AtomicBoolean(false)

    /** done runs on the UI thread once the check has ended and its dialog, if any, is closed. */
    @JvmStatic
    fun check(activity: Activity, done: Runnable) {
        Thread {
            val latest = ConnectionManager.request(activity, LocalDataUtile.getDataForKey("server") + "/version", "")
                .optJSONObject("data")?.optString("version")
            activity.runOnUiThread {
                if (latest == null || !PackageUtils.needUpdate(activity, activity.packageName, latest)) {
                    done.run()
                    return@runOnUiThread
                }
                isUpdateShow.set(true)
                AlertDialog.Builder(activity).setMessage(activity.getString(R.string.update_found, latest))
                    .setPositiveButton(android.R.string.ok, null)
                    .setOnDismissListener {
                        isUpdateShow.set(false)
                        done.run()
                    }.show()
            }
        }.start()
    }
}

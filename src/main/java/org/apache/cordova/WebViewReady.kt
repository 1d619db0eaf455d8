package org.apache.cordova

import android.app.Activity
import java.util.WeakHashMap

/** Whether an activity's web view is ready, and what waits for it on the UI thread. */
object WebViewReady {
    // An activity is here while its web view is not ready, with what waits for it.
    private val waiting = WeakHashMap<Activity, MutableList<Runnable>>()

    @JvmStatic
    @Synchronized
    fun setReady(activity: Activity, ready: Boolean) {
        if (!ready) {
            waiting.getOrPut(activity) { mutableListOf() }
        } else {
            waiting.remove(activity)?.forEach(activity::runOnUiThread)
        }
    }

    /** Runs the listener on the UI thread once the activity's web view is ready: at once if it is. */
    @JvmStatic
    @Synchronized
    fun listenOnUiThread(activity: Activity, listener: Runnable) {
        waiting[activity]?.add(listener) ?: activity.runOnUiThread(listener)
    }
}

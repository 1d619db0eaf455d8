package com.rentedex.cmp.common.view.ordereddialog

import android.app.Activity
import java.util.ArrayDeque
import java.util.WeakHashMap

/** Shows an activity's dialogs one after another, on its UI thread, in the order they were queued. */
object OrderedDialogShowUtil {
    private val queues = WeakHashMap<Activity, ArrayDeque<OrderedDialogWrapper>>()

    @JvmStatic
    fun show(activity: Activity, dialog: OrderedDialogWrapper) {
        val queue = queues.getOrPut(activity) { ArrayDeque() }
        queue.add(dialog)
        if (queue.size == 1) {
            dialog.show { next(activity, queue) }
        }
    }

    private fun next(activity: Activity, queue: ArrayDeque<OrderedDialogWrapper>) {
        if (queues[activity] === queue) {
            queue.poll()
            queue.peek()?.show { next(activity, queue) }
        }
    }

    /** Drops the dialogs of the activity that have not been shown. */
    @JvmStatic
    fun clear(activity: Activity) {
        queues.remove(activity)
    }
}

package com.rentedex.cmp.common.view.ordereddialog

/** One dialog of an activity's ordered queue: shown when its turn comes, it tells the queue when it is done. */
fun interface OrderedDialogWrapper {
    fun show(dismissListener: OnDismissListener)

    fun interface OnDismissListener {
        fun notifyDismiss()
    }
}

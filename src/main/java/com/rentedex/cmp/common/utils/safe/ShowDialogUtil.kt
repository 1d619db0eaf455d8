package com.rentedex.cmp.common.utils.safe

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import com.rentedex.cmp.R

object ShowDialogUtil {
    /** The server asks to bind this device to the account: its message, under the binding title. */
    @JvmStatic
    fun showBindingDialog(activity: Activity, message: String?) {
        AlertDialog.Builder(activity).setTitle(R.string.binding_title).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
    }

    @JvmStatic
    fun showCommonDialog(context: Context, message: String) {
        AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
    }
}

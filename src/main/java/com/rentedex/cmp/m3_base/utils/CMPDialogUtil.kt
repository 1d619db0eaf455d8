/*
 * Declares a click callback that receives the dialog and the clicked button's id.
 */
package com.rentedex.cmp.m3_base.utils

import android.app.Dialog

object CMPDialogUtil {
    interface DilagOnClickButton {
        fun buttonOnClick(dialog: Dialog, buttonId: Int)
    }
}

/*
 * Builds and shows a platform AlertDialog with a CMPDialogEntity's message, turning the single OK
 * click into the callback interface, so callers get back the shown Dialog and the button index.
 */
package com.rentedex.cmp.utiles.dialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import com.rentedex.cmp.m3_base.entity.CMPDialogEntity
import com.rentedex.cmp.m3_base.utils.CMPDialogUtil

object CMPDialogUtile {
    /** Shows the entity's message with one button, which is handed to onClick. */
    @JvmStatic
    fun showAlertView(activity: Activity, entity: CMPDialogEntity, onClick: CMPDialogUtil.DilagOnClickButton): Dialog =
        AlertDialog.Builder(activity).setMessage(entity.message)
            .setPositiveButton(android.R.string.ok) { dialog, which -> onClick.buttonOnClick(dialog as Dialog, which) }.show()
}

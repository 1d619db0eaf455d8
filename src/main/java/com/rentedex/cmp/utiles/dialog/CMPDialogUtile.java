package com.rentedex.cmp.utiles.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.rentedex.cmp.m3_base.entity.CMPDialogEntity;
import com.rentedex.cmp.m3_base.utils.CMPDialogUtil;

public class CMPDialogUtile {
    /** Shows the entity's message with one button, which is handed to onClick. */
    public static Dialog showAlertView(Activity activity, CMPDialogEntity entity, CMPDialogUtil.DilagOnClickButton onClick) {
        return new AlertDialog.Builder(activity).setMessage(entity.getMessage())
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onClick.buttonOnClick((Dialog) dialog, which)).show();
    }
}

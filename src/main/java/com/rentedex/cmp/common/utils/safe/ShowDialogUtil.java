package com.rentedex.cmp.common.utils.safe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.rentedex.cmp.R;

public class ShowDialogUtil {
    /** The server asks to bind this device to the account: its message, under the binding title. */
    public static void showBindingDialog(Activity activity, String message) {
        new AlertDialog.Builder(activity).setTitle(R.string.binding_title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public static void showCommonDialog(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}

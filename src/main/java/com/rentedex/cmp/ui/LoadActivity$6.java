package com.rentedex.cmp.ui;

import com.rentedex.cmp.common.view.ordereddialog.OrderedDialogShowUtil;
import com.rentedex.cmp.common.view.ordereddialog.OrderedDialogWrapper;
import com.rentedex.cmp.utiles.CheckAuthUtil;

/**
 * Callback for the auth check.
 */
class LoadActivity$6 implements CheckAuthUtil.CallBack {
    final LoadActivity activity;
    final OrderedDialogWrapper.OnDismissListener dismissListener;

    LoadActivity$6(LoadActivity loadActivity, OrderedDialogWrapper.OnDismissListener onDismissListener) {
        this.activity = loadActivity;
        this.dismissListener = onDismissListener;
    }

    public void onSuccess() {
        this.activity.mHandler.sendEmptyMessage(1003);
        // The dialog is dismissed here, because needDismissWhenSuccess returns false.
        this.dismissListener.notifyDismiss();
        this.activity.isAuthRight.set(true);
    }

    public void onFailed(int errorType) {
        this.activity.isAuthRight.set(true);
        this.activity.initViewData(false);
        this.activity.showLogin();
        // The queued ordered dialogs are cleared only after the login form is shown.
        OrderedDialogShowUtil.clear(this.activity);
    }

    public boolean needDismissWhenSuccess() {
        return false;
    }
}

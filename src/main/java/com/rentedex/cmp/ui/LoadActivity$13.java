package com.rentedex.cmp.ui;

import android.widget.TextView;

import com.rentedex.cmp.R;
import com.rentedex.cmp.common.extentions.AndroidUtil;

import io.reactivex.disposables.Disposable;

class LoadActivity$13 implements AndroidUtil.CountDisposableJudgeCallback {
    final LoadActivity activity;

    LoadActivity$13(LoadActivity loadActivity) {
        this.activity = loadActivity;
    }

    /**
     * Keeps the subscription on the activity so the dot animation can be disposed from there.
     */
    public void onSubscribe(Disposable d) {
        this.activity.disposable = d;
    }

    // Cycles one to three dots after the loading text on the login button, padded with spaces.
    public boolean onJudge(int tick) {
        // Ticks 0, 1, 2, 3 give 1, 2, 3, 1 dots. The spaces pad the dots to three characters, so
        // the text length never changes.
        int dotCount = (tick % 3) + 1;
        StringBuilder builder = new StringBuilder().append(this.activity.getTString(R.string.loading1));
        for (int j = 0; j < dotCount; j++) {
            builder.append(".");
        }
        for (int k = 0; k < 3 - dotCount; k++) {
            builder.append(" ");
        }
        builder.append("\t");
        // The text is only written while login is disabled.
        if (!this.activity.loginEnable) {
            ((TextView) this.activity.contentLayout.findViewById(R.id.btn_login)).setText(builder.toString());
        }
        return false;
    }
}

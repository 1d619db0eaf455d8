package com.rentedex.cmp.m3_base.utils;

import android.app.Dialog;

public class CMPDialogUtil {
    public interface DilagOnClickButton {
        void buttonOnClick(Dialog dialog, int buttonId);
    }
}

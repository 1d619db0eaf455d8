package com.rentedex.cmp.m3_base.skinlibrary;

import android.content.Context;

/** The app's skin, which is its theme. */
public class SkinManager {
    private static final SkinManager instance = new SkinManager();

    public static SkinManager getInstance() {
        return instance;
    }

    /** Applies the app's theme to the context again. */
    public void refreshSkin(Context context) {
        context.setTheme(context.getApplicationInfo().theme);
    }
}

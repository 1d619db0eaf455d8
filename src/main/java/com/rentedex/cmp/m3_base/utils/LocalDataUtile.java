package com.rentedex.cmp.m3_base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's saved settings and data. */
public class LocalDataUtile {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("cmp", Context.MODE_PRIVATE);
    }

    public static String getDataForKey(String key) {
        return preferences.getString(key, null);
    }

    /** now writes at once; otherwise in the background. */
    public static void saveDataForKey(String key, String value, boolean now) {
        SharedPreferences.Editor editor = preferences.edit().putString(key, value);
        if (now) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}

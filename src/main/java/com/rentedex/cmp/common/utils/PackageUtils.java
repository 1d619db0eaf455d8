package com.rentedex.cmp.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {
    public static boolean appInstalledOrNot(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when the installed versionName is below version, compared number by number. */
    public static boolean needUpdate(Context context, String packageName, String version) {
        try {
            String[] installed = context.getPackageManager().getPackageInfo(packageName, 0).versionName.split("\\.");
            String[] wanted = version.split("\\.");
            for (int i = 0; i < Math.max(installed.length, wanted.length); i++) {
                int have = number(installed, i), want = number(wanted, i);
                if (have != want) {
                    return have < want;
                }
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    private static int number(String[] parts, int index) {
        String digits = index < parts.length ? parts[index].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}

package com.rentedex.cmp.m3_base.utils;

public class FeatureSupportControl {
    /** Whether the new login screen is used; this app has only the old one, OldLoginImpl. */
    public static boolean isLoginNew() {
        return false;
    }
}

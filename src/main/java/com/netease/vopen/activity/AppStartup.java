package com.netease.vopen.activity;

/**
 * App-wide state the older screens set as they open: whether a screen shown as a dialog is up.
 */
public class AppStartup {

    private static boolean dialogMode = false;

    public static void setDialogMode(boolean enabled) {
        dialogMode = enabled;
    }
}

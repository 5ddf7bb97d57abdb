package com.netease.vopen.activity;

import com.netease.vopen.app.VopenApp;

/**
 * App-wide state the older screens set as they open: whether a screen shown as a dialog is up; and
 * the start-up they ask for (the older screens' application object, VopenApp over the running
 * application, set up on first use).
 */
public class AppStartup {

    private static boolean dialogMode = false;

    public static void setDialogMode(boolean enabled) {
        dialogMode = enabled;
    }

    static void init() {
        VopenApp.getInstance();
    }
}

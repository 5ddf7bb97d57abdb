package com.netease.vopen.activity;

/**
 * Whether the older screens' own interface helpers are on (the account screen turns them on).
 */
public class UiHelper {

    private static boolean enabled;

    public static void setEnabled(boolean on) {
        enabled = on;
    }
}

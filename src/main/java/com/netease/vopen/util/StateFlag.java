/*
 * Holds one process-wide boolean, false until setEnabled is called, and read through isEnabled.
 */
package com.netease.vopen.util;

public class StateFlag {

    private static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        StateFlag.enabled = enabled;
    }
}

/*
 * Mutable holder for one boolean flag, enabled, which starts false.
 */
package com.netease.vopen.util;

public class ToggleState {
    public boolean enabled;
}

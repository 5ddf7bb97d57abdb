/*
 * Declares a callback with two actions, a primary and a secondary one.
 */
package com.netease.vopen.feature.audio.control;

public interface ControlListener {
    void onPrimaryAction();
    void onSecondaryAction();
}

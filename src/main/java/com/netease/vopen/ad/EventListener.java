/*
 * Receives named events, either bare or carrying two string arguments.
 */
package com.netease.vopen.ad;

public interface EventListener {
    void onEvent(String event);

    void onEvent(String event, String firstArg, String secondArg);
}

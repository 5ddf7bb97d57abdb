/*
 * Callback reporting whether an operation succeeded, with a reason text.
 */
package com.netease.vopen.feature.home;

public interface ResultCallback {
    void onResult(boolean success, String reason);
}

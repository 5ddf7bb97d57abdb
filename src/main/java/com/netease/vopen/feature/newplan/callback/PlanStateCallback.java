/*
 * Reports a plan state change as a publish flag, or an error.
 */
package com.netease.vopen.feature.newplan.callback;

public interface PlanStateCallback {

    void onStateChanged(boolean isPublish);

    void onStateErr(int code, String msg);
}

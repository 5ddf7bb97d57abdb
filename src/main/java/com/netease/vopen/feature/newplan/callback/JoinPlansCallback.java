/*
 * Reports the outcome of joining plans: a success and error pair, plus a warning pair carrying a
 * message.
 */
package com.netease.vopen.feature.newplan.callback;

public interface JoinPlansCallback {

    void onJoinPlansSuc(String planId, long planStartTime);

    void onJoinPlansErr(int code, String msg);

    void onJoinPlansWarningSuc(String msg, String plandId, long planStartTime);

    void onJoinPlansWarningErr(int code, String msg);
}

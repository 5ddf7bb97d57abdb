/*
 * Listener for several separate plan data requests; each has a success method taking its result (a
 * bean, a String or an int) and an error method taking an int code and a message. An implementer
 * must provide all fourteen methods, and PlanDataCallbackAdapter in this package gives every one
 * an empty body so callers can override only what they need.
 */
package com.netease.vopen.feature.newplan.callback;

import com.netease.vopen.feature.newplan.beans.PlanMenuLastLearnBean;
import com.netease.vopen.feature.newplan.beans.PlanPreSevenDaysBean;
import com.netease.vopen.feature.newplan.beans.PlansRemindBean;
import com.netease.vopen.feature.newplan.beans.StudyDtlBean;
import com.netease.vopen.feature.newplan.beans.UserPlansBean;

public interface PlanDataCallback {

    void onPreSevenDaysSu(PlanPreSevenDaysBean data);

    void onPreSevenDaysErr(int code, String msg);

    void onUserPlansSu(UserPlansBean data);

    void onUserPlansErr(int code, String msg);

    void onPlanRemindSu(PlansRemindBean data);

    void onPlanRemindErr(int code, String msg);

    void onStudyDtlSu(StudyDtlBean data);

    void onStudyDtlErr(int code, String msg);

    /**
     * Success for this request passes only an int code, not a result bean.
     */
    void onQuitePlanSu(int code);

    void onQuitePlanErr(int code, String msg);

    void onResignSu(String data);

    void onResignErr(int code, String msg);

    void onMenuLastLearnSuc(PlanMenuLastLearnBean data);

    void onMenuLastLearnErr(int code, String msg);
}

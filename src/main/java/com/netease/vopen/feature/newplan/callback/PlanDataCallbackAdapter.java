/*
 * Implements every PlanDataCallback method with an empty body, so a listener can extend this class
 * and override only the success or error methods it cares about. Any method that is not overridden
 * silently drops its result or error. Because the bodies are empty, an override has no need to
 * call super.
 */
package com.netease.vopen.feature.newplan.callback;

import com.netease.vopen.feature.newplan.beans.PlanMenuLastLearnBean;
import com.netease.vopen.feature.newplan.beans.PlanPreSevenDaysBean;
import com.netease.vopen.feature.newplan.beans.PlansRemindBean;
import com.netease.vopen.feature.newplan.beans.StudyDtlBean;
import com.netease.vopen.feature.newplan.beans.UserPlansBean;

public class PlanDataCallbackAdapter implements PlanDataCallback {

    /**
     * Each override here does nothing, so a subclass that must react to a failure has to override
     * the matching Err method, or the failure goes unnoticed.
     */
    @Override
    public void onPreSevenDaysSu(PlanPreSevenDaysBean data) {
    }

    @Override
    public void onPreSevenDaysErr(int code, String msg) {
    }

    @Override
    public void onUserPlansSu(UserPlansBean data) {
    }

    @Override
    public void onUserPlansErr(int code, String msg) {
    }

    @Override
    public void onPlanRemindSu(PlansRemindBean data) {
    }

    @Override
    public void onPlanRemindErr(int code, String msg) {
    }

    @Override
    public void onStudyDtlSu(StudyDtlBean data) {
    }

    @Override
    public void onStudyDtlErr(int code, String msg) {
    }

    @Override
    public void onQuitePlanSu(int code) {
    }

    @Override
    public void onQuitePlanErr(int code, String msg) {
    }

    @Override
    public void onResignSu(String data) {
    }

    @Override
    public void onResignErr(int code, String msg) {
    }

    @Override
    public void onMenuLastLearnSuc(PlanMenuLastLearnBean data) {
    }

    @Override
    public void onMenuLastLearnErr(int code, String msg) {
    }
}

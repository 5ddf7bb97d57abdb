/*
 * Sends the plan feature's network requests through the shared NetworkManager and turns each reply
 * into a call on one PlanCallback. Each public request method hits its own endpoint under a fixed
 * request code from 101 to 107. networkCallBack switches on that code and either parses the reply
 * into the matching bean or reports the error code and message. The day and cancel requests carry
 * their argument in a Bundle so the result can name it. detach unregisters this object and clears
 * the callback.
 */
package com.netease.vopen.feature.newplan.api;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.newplan.beans.PlanMenuLastLearnBean;
import com.netease.vopen.feature.newplan.beans.PlanPreSevenDaysBean;
import com.netease.vopen.feature.newplan.beans.PlansRemindBean;
import com.netease.vopen.feature.newplan.beans.StudyDtlBean;
import com.netease.vopen.feature.newplan.beans.UserPlansBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.text.TextUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlanApi implements NetworkCallback {
    /**
     * Receives every result; it is null after detach, so each delivery below checks it first.
     */
    private PlanCallback callback;
    private SimpleDateFormat dateFormat;
    /**
     * Reused by fillSignList to step forward day by day; fillSignList sets its time before each
     * use, so no earlier state leaks in.
     */
    private Calendar calendar;

    public PlanApi(PlanCallback callback) {
        this.callback = callback;
        initCalendar();
    }

    private void initCalendar() {
        calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing makes an impossible date number throw instead of rolling into a
        // neighbouring month.
        dateFormat.setLenient(false);
    }

    public void detach() {
        // Any reply that still arrives after this finds callback null and is ignored.
        NetworkManager.getInstance().unregisterCallback(this);
        if (callback != null) {
            callback = null;
        }
    }


    public void requestUserPlans() {
        String url = ApiEndpoints.userPlanListUrl;
        final int requestCode = 101;
        // Registering under the same code before sending routes the reply to case 101 of
        // networkCallBack; the request methods below use the same pattern with their own codes.
        NetworkManager.getInstance().registerCallback(this, requestCode);
        NetworkManager.getInstance().request(this, requestCode, null, url, null);
    }


    public void requestStudyDetail() {
        String url = ApiEndpoints.planStudyDetailUrl;
        final int requestCode = 102;
        NetworkManager.getInstance().registerCallback(this, requestCode);
        NetworkManager.getInstance().request(this, requestCode, null, url, null);
    }


    public void requestDayPlan(String dateNum) {
        Bundle data = new Bundle();
        // dateNum goes twice: as a query parameter built into the URL, and in the Bundle so case
        // 103 can report which day was confirmed.
        data.putString("dateNum", dateNum);

        Map<String, String> map = new HashMap<>();
        map.put("dateNum", dateNum);

        String url = TextUtil.buildParamString(ApiEndpoints.planResignAltUrl, map);
        final int requestCode = 103;
        NetworkManager.getInstance().registerCallback(this, requestCode);
        NetworkManager.getInstance().request(this, requestCode, data, url, null);
    }


    public void cancelPlan(int planId) {
        Bundle data = new Bundle();
        // planId likewise goes into both the URL and the Bundle, where case 104 reads it back for
        // onPlanCancelled.
        data.putInt("planId", planId);

        Map<String, String> map = new HashMap<>();
        map.put("planId", planId + "");

        final int requestCode = 104;
        String url = TextUtil.buildParamString(ApiEndpoints.exitPlanAltUrl, map);
        NetworkManager.getInstance().registerCallback(this, requestCode);
        NetworkManager.getInstance().request(this, requestCode, data, url, null);
    }


    public void requestPlansRemind() {
        String url = ApiEndpoints.planPayRemindUrl;
        final int requestCode = 105;
        NetworkManager.getInstance().registerCallback(this, requestCode);
        NetworkManager.getInstance().request(this, requestCode, null, url, null);
    }


    public void requestLastLearn() {
        // Passes a map with type set to 1 through the six-argument request overload instead of
        // building it into the URL.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("type", "1");
        String url = ApiEndpoints.planLeastLearnUrl;
        final int requestCode = 106;
        NetworkManager.getInstance().request(this, requestCode, null, url, headers, null);
    }


    public void requestPreSevenDays() {
        String url = ApiEndpoints.planLastSevenDaysAltUrl;
        final int requestCode = 107;

        NetworkManager.getInstance().registerCallback(this, requestCode);
        NetworkManager.getInstance().request(this, requestCode, null, url, null);
    }

    @Override
    public void networkCallBack(int requestCode, Bundle data, NetResponse response) {
        // Every branch treats only code 200 as success; any other code goes to the matching error
        // method with the reply's code and message.
        switch (requestCode) {
            case 101:
                if (response.code == 200) {
                    UserPlansBean bean = response.parse(UserPlansBean.class);
                    if (callback != null) {
                        callback.onUserPlansLoaded(bean);
                    }
                } else {
                    if (callback != null) {
                        callback.onUserPlansError(response.code, response.message);
                    }
                }
                return;
            case 102:
                if (response.code == 200) {
                    StudyDtlBean bean = response.parse(StudyDtlBean.class);

                    // Padding applies only to a parsed bean whose sign list is non-empty and
                    // shorter than seven; a null bean or empty list is delivered as is.
                    if (bean != null && !CollectionUtils2.isEmpty(bean.getSignList())
                            && bean.getSignList().size() < 7) {
                        bean.setSignList(fillSignList(bean.getSignList()));
                    }

                    if (callback != null) {
                        callback.onStudyDetailLoaded(bean);
                    }
                } else {
                    if (callback != null) {
                        callback.onStudyDetailError(response.code, response.message);
                    }
                }
                return;
            case 106:
                if (response.code != 200) {
                    if (callback != null) {
                        callback.onLastLearnError(response.code, response.message);
                    }
                } else {
                    PlanMenuLastLearnBean bean = response.parse(PlanMenuLastLearnBean.class);
                    if (callback != null) {
                        callback.onLastLearnLoaded(bean);
                    }
                }
                break;
            case 107:
                if (response.code == 200) {
                    PlanPreSevenDaysBean bean = response.parse(PlanPreSevenDaysBean.class);

                    if (callback != null) {
                        callback.onPreSevenDaysLoaded(bean);
                    }
                } else {
                    if (callback != null) {
                        callback.onPreSevenDaysError(response.code, response.message);
                    }
                }
                break;
            case 105:
                if (response.code == 200) {
                    // This reply is not parsed: response.data is cast to String and wrapped by
                    // hand in a PlansRemindBean.
                    String data1 = (String) response.data;
                    PlansRemindBean bean = new PlansRemindBean();
                    bean.remindContent = data1;
                    if (callback != null) {
                        callback.onRemindLoaded(bean);
                    }
                } else {
                    if (callback != null) {
                        callback.onRemindError(response.code, response.message);
                    }
                }
                break;
            case 103:
                if (response.code == 200) {
                    // Reads back the dateNum that requestDayPlan put in the Bundle sent with the
                    // request.
                    String dateNum = data.getString("dateNum");
                    if (callback != null) {
                        callback.onDaySelected(dateNum);
                    }
                } else {
                    if (callback != null) {
                        callback.onDateError(response.code, response.message);
                    }
                }
                break;
            case 104:
                if (response.code == 200) {
                    int planId = data.getInt("planId");
                    if (callback != null) {
                        callback.onPlanCancelled(planId);
                    }
                } else {
                    if (callback != null) {
                        callback.onPlanCancelError(response.code, response.message);
                    }
                }
                break;
        }
    }

    /**
     * Pads the sign list with the following days, marked with sign type 3, up to seven entries.
     */
    private List<StudyDtlBean.SignListBean> fillSignList(List<StudyDtlBean.SignListBean> signList) {
        // Repeats the caller's guard, so the list returns untouched when it is empty or already
        // holds seven or more entries.
        if (CollectionUtils2.isEmpty(signList) || signList.size() >= 7) {
            return signList;
        }
        int size = signList.size();
        try {
            // Padding continues from the last entry's date number, read as a yyyyMMdd value.
            StudyDtlBean.SignListBean bean = signList.get(size - 1);
            int signDate = bean.getDateNum();
            Date date = dateFormat.parse(String.valueOf(signDate));
            calendar.setTime(date);
            // For example, four entries give fillCount 3, so three days follow the last date;
            // Calendar.add carries over month and year ends, so day one of the next month follows
            // a month's last day.
            int fillCount = 7 - signList.size();
            for (int i = 0; i < fillCount; i++) {
                calendar.add(Calendar.DATE, 1);
                StudyDtlBean.SignListBean fillBean = new StudyDtlBean.SignListBean();
                // Each padded day is formatted back to yyyyMMdd and stored as an int, the same
                // form as the dateNum read above.
                fillBean.setDateNum(Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(calendar.getTime())));
                fillBean.setSignType(3);
                signList.add(fillBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signList;
    }

    /**
     * Cancellation and pre-execute notices carry no result and are ignored here.
     */
    @Override
    public void onCancelled(int requestCode) {

    }

    @Override
    public void onPreExecute(int requestCode) {

    }

    /**
     * Each request has a success method and an error method; the error methods receive the reply's
     * code and message unchanged.
     */
    public interface PlanCallback {
        void onUserPlansLoaded(UserPlansBean bean);

        void onUserPlansError(int errorCode, String msg);

        void onStudyDetailLoaded(StudyDtlBean bean);

        void onStudyDetailError(int code, String message);

        void onDaySelected(String dateNum);

        void onDateError(int code, String message);

        void onPlanCancelled(int planId);

        void onPlanCancelError(int code, String message);

        void onRemindLoaded(PlansRemindBean bean);

        void onRemindError(int code, String message);

        void onLastLearnLoaded(PlanMenuLastLearnBean bean);

        void onLastLearnError(int code, String message);

        void onPreSevenDaysLoaded(PlanPreSevenDaysBean bean);

        void onPreSevenDaysError(int code, String message);

    }

}

/*
 * Runs the plan page's three network requests, for study detail, the last seven days and sign-in,
 * each under its own request code. Each reply is routed to the callback registered for that
 * request. Setting a detail or seven-days callback starts that request at once, and signIn stores
 * its callback before sending. networkCallBack treats code 200 as success and parses the body into
 * the matching bean; any other code is reported as an error. clearCallbacks drops all three, after
 * which replies reach no one.
 */
package com.netease.vopen.wminutes.ui.wminutes;

import android.os.Bundle;

import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.wminutes.beans.PreSevenDaysBean;
import com.netease.vopen.wminutes.beans.StudyDetailBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 计划页Presenter层，负责网络请求
 *
 */

public class WMinutesPresenter implements NetworkCallback {

    /**
     * A field is read only when its reply arrives, so replacing it before then sends a pending
     * reply to the new callback.
     */
    private StudyDetailCallback studyDetailCallback;
    private SevenDaysCallback sevenDaysCallback;
    private SignCallback signCallback;

    public interface SignCallback {
        void onSignSuccess();
        void onSignError(NetResponse response);
    }

    public interface StudyDetailCallback {
        void onStudyDetailLoaded(StudyDetailBean data);
        void onStudyDetailError();
    }

    public interface SevenDaysCallback {
        void onSevenDaysLoaded(PreSevenDaysBean data);
        void onSevenDaysError();
    }

    public void setStudyDetailCallback(StudyDetailCallback studyDetailCallback) {
        this.studyDetailCallback = studyDetailCallback;
        requestStudyDetail();
    }

    public void setSevenDaysCallback(SevenDaysCallback sevenDaysCallback) {
        this.sevenDaysCallback = sevenDaysCallback;
        requestSevenDays();
    }

    public void signIn(String dateNum, SignCallback signCallback) {
        this.signCallback = signCallback;
        requestSign(dateNum);
    }

    public void clearCallbacks() {
        studyDetailCallback = null;
        sevenDaysCallback = null;
        signCallback = null;
    }

    private void requestStudyDetail() {
        String url = ApiUrls.STUDY_DETAIL_URL;
        // cancelRequest is called with the same code before each send, so repeated calls do not
        // stack up detail requests under code 101.
        NetworkManager.getInstance().cancelRequest(this, 101);
        NetworkManager.getInstance().requestWithParams((NetworkCallback) this, 101, (Bundle) null, url, (Map) null);
    }

    private void requestSevenDays() {
        String url = ApiUrls.PRE_SEVEN_DAYS_URL;
        NetworkManager.getInstance().cancelRequest(this, 102);
        NetworkManager.getInstance().requestWithParams((NetworkCallback) this, 102, (Bundle) null, url, (Map) null);
    }

    private void requestSign(String dateNum) {
        Map<String, String> params = new HashMap<>();
        params.put("dateNum", dateNum);
        // dateNum travels in the URL query built by buildUrl, and the request itself passes no
        // params map.
        String url = StringUtils.buildUrl(ApiUrls.SIGN_URL, params);
        NetworkManager.getInstance().cancelRequest(this, 103);
        NetworkManager.getInstance().requestWithParams((NetworkCallback) this, 103, (Bundle) null, url, (Map) null);
    }

    @Override
    public void onPreExecute(int requestCode) {

    }

    @Override
    public void networkCallBack(int requestCode, Bundle bundle, NetResponse response) {
        // Each branch checks its callback for null, because clearCallbacks may have run before the
        // reply arrived.
        switch (requestCode) {
            // 学习详情
            case 101:
                // Only code 200 counts as success. Detail and seven-days errors carry no response,
                // while sign errors pass the whole response so its code and message can be shown.
                if (response.code == 200) {
                    StudyDetailBean bean = response.parseData(StudyDetailBean.class);
                    if (studyDetailCallback != null) {
                        studyDetailCallback.onStudyDetailLoaded(bean);
                    }
                } else {
                    if (studyDetailCallback != null) {
                        studyDetailCallback.onStudyDetailError();
                    }
                }
                break;
            // 近七天
            case 102:
                if (response.code == 200) {
                    PreSevenDaysBean bean = response.parseData(PreSevenDaysBean.class);
                    if (sevenDaysCallback != null) {
                        sevenDaysCallback.onSevenDaysLoaded(bean);
                    }
                } else {
                    if (sevenDaysCallback != null) {
                        sevenDaysCallback.onSevenDaysError();
                    }
                }
                break;
            // 签到
            case 103:
                if (response.code == 200) {
                    if (signCallback != null) {
                        signCallback.onSignSuccess();
                    }
                } else {
                    if (signCallback != null) {
                        signCallback.onSignError(response);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancelled(int requestCode) {

    }
}

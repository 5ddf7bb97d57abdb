/*
 * Routes to plan pages depending on login state. For a logged-in user, fetchAndOpenPlan asks the
 * server for the plan detail through PlanFetcher and picks the page from the reply; otherwise it
 * and openPlan go straight to the plan detail page, while openJudgePage and openPlanByType do
 * nothing.
 */
package com.netease.vopen.wminutes;

import android.content.Context;
import android.os.Bundle;

import com.netease.vopen.R;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.audio.plan.PlanAudioDetail;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.feature.video.minites.MinitesVideoActivity;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanDetailBean;
import com.netease.vopen.feature.newplan.wminutes.ui.content.PlanContentActivity;
import com.netease.vopen.feature.newplan.ui.activity.PlanJudgeActivity;
import com.netease.vopen.feature.newplan.wminutes.ui.plan.PlanDetailActivity;

import java.util.HashMap;
import java.util.Map;

public class PlanNavigator {
    /**
     * The type picks the page after the fetch: 2 opens the video screen, 6 the audio screen, and
     * any other value opens nothing.
     */
    public static void fetchAndOpenPlan(Context context, int planId, int contentId, int type) {
        if (LoginHelper.isLogin()) {
            new PlanFetcher(context, planId, contentId, type).requestPlan();
        } else {
            PlanDetailActivity.gotoWMinutesPlanDetailActivity(context, planId);
        }
    }

    public static void openPlan(Context context, int planId) {
        if (LoginHelper.isLogin()) {
            PlanJudgeActivity.gotoMyPlanActivity(context);
        } else {
            PlanDetailActivity.gotoWMinutesPlanDetailActivity(context, planId);
        }
    }

    public static void openJudgePage(Context context) {
        if (LoginHelper.isLogin()) {
            PlanJudgeActivity.gotoMyPlanActivity(context);
        }
    }

    public static void openPlanByType(Context context, String mode) {
        if (LoginHelper.isLogin()) {
            // Only the exact mode "plan_list_week" opens the weekly ranking; any other string,
            // including null, opens the other ranking.
            if ("plan_list_week".equals(mode))
                PlanJudgeActivity.gotoWeekRank(context);
            else
                PlanJudgeActivity.gotoCninsRank(context);
        }
    }

    /**
     * Callback for the plan detail request; it keeps the target ids and drops its Context after
     * the first response.
     */
    static class PlanFetcher implements NetworkCallback {

        Context context;
        int requestCode;
        int planId;
        int pNumber;
        int type;

        PlanFetcher(Context context, int planId, int contentId, int type) {
            this.context = context;
            // A fixed request code of 600 ties the request, its cancellation and the reply check
            // together.
            requestCode = 600;
            this.planId = planId;
            this.pNumber = contentId;
            this.type = type;
        }

        void requestPlan() {
            // Cancelling under the same callback and code first drops an earlier pending request
            // from this fetcher before sending a new one.
            NetworkManager.getInstance().cancelRequest(this, requestCode);
            Map<String, String> params = new HashMap<>();
            params.put("id", planId + "");
            // The plan id travels as the id query parameter of the plan detail URL.
            String url = StringUtils.buildUrl(ApiUrls.PLAN_DETAIL, params);
            NetworkManager.getInstance().request(this, requestCode, null, url);
        }

        @Override
        public void onCancelled(int reqCode) {
        }

        @Override
        public void onPreExecute(int reqCode) {
        }

        @Override
        public void networkCallBack(int reqCode, Bundle param, NetResponse apiResponse) {
            // Any code other than 200 only shows a network error toast.
            if (apiResponse.code == 200) {
                PlanDetailBean planBean = apiResponse.parseData(PlanDetailBean.class);
                if (!planBean.isJoined() || planBean.getLockStatus() > 1)//not joined or locked: open plan detail
                    PlanDetailActivity.gotoWMinutesPlanDetailActivity(context, planId);
                else {
                    if (reqCode == requestCode) {//open the video or audio page
                        switch (type) {

                            case 2:
                                MinitesVideoActivity.start(context, planId, pNumber);
                                break;

                            case 6:
                                PlanAudioDetail.start(context, planId, pNumber);
                                break;

                            default:
                                break;
                        }
                    } else {
                        PlanContentActivity.gotoPlanContentActivity(context, planId, planBean.getTitle());
                    }
                }
            } else {
                ToastUtils.showShortToastRes(R.string.network_error);
            }
            // The Context is released after any reply, success or not, so the fetcher no longer
            // holds the screen.
            context = null;
        }
    }
}

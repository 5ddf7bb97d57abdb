package com.netease.vopen.wminutes;

import android.content.Context;
import android.os.Bundle;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.plan.PlanAudioDetail;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net2.RequestManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.video.minites.MinitesVideoActivity;
import com.netease.vopen.wminutes.beans.PlanBean;
import com.netease.vopen.wminutes.ui.content.PlanContentActivity;
import com.netease.vopen.wminutes.ui.judge.PlanJudgeActivity;
import com.netease.vopen.wminutes.ui.plan.PlanDetailActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry points for opening plans. Logged-out users get the plan detail page, or nothing for the
 * judge pages.
 */
public class PlanNavigator {
    /**
     * Logged-in users have the plan fetched first, so its join and lock state decide which page
     * opens.
     */
    public static void fetchAndOpenPlan(Context context, int planId, int contentId, int type) {
        if (VopenApp.isLoggedIn()) {
            new PlanFetcher(context, planId, contentId, type).requestPlan();
        } else {
            PlanDetailActivity.startPlanDetail(context, planId);
        }
    }

    /**
     * Opens without a fetch; logged-in users go to the judge page.
     */
    public static void openPlan(Context context, int planId) {
        if (VopenApp.isLoggedIn()) {
            PlanJudgeActivity.startForPlan(context, planId);
        } else {
            PlanDetailActivity.startPlanDetail(context, planId);
        }
    }

    public static void openJudgePage(Context context) {
        if (VopenApp.isLoggedIn()) {
            PlanJudgeActivity.start(context);
        }
    }

    /**
     * Any mode other than "plan_list_week", null included, opens page two.
     */
    public static void openPlanByType(Context context, String mode) {
        if (VopenApp.isLoggedIn()) {
            if ("plan_list_week".equals(mode))
                PlanJudgeActivity.startPageOne(context);
            else
                PlanJudgeActivity.startPageTwo(context);
        }
    }

    static class PlanFetcher implements NetworkCallback {

        Context context;
        int requestCode;
        int planId;
        int pNumber;
        int type;

        PlanFetcher(Context context, int planId, int contentId, int type) {
            this.context = context;
            // Fixed request code 600. requestPlan cancels this fetcher's pending request under it
            // before sending, so only one stays pending.
            requestCode = 600;
            this.planId = planId;
            this.pNumber = contentId;
            this.type = type;
        }

        void requestPlan() {
            RequestManager.getInstance().cancelRequest(this, requestCode);
            Map<String, String> params = new HashMap<>();
            params.put("id", planId + "");
            String url = StringUtils.buildUrl(ApiUrls.PLAN_DETAIL, params);
            RequestManager.getInstance().request(this, requestCode, null, url);
        }

        @Override
        public void onCancelled(int reqCode) {
        }

        @Override
        public void onPreExecute(int reqCode) {
        }

        @Override
        public void networkCallBack(int reqCode, Bundle param, NetResponse apiResponse) {
            // 200 is the only success code; any other code shows a network error toast.
            if (apiResponse.code == 200) {
                PlanBean planBean = apiResponse.parseData(PlanBean.class);
                if (!planBean.isJoined() || planBean.getLockStatus() > 1)//not joined or locked: open plan detail
                    PlanDetailActivity.startPlanDetail(context, planId);
                else {
                    // Only requestCode is ever sent here, so PlanContentActivity opens only for a
                    // response under a different code.
                    if (reqCode == requestCode) {//open the video or audio page
                        // Type 2 opens MinitesVideoActivity and 6 opens PlanAudioDetail; any other
                        // type opens nothing.
                        switch (type) {

                            case 2:
                                MinitesVideoActivity.start5(context, planId, pNumber);
                                break;

                            case 6:
                                PlanAudioDetail.start(context, planId, pNumber, PlanNavigator.class.getSimpleName());
                                break;

                            default:
                                break;
                        }
                    } else {
                        PlanContentActivity.start(context, planId, planBean.getTitle());
                    }
                }
            } else {
                ToastUtils.showShortToastRes(R.string.network_error);
            }
            // The context is dropped after the first response, so the fetcher does not keep the
            // Activity; it must not be reused afterwards.
            context = null;
        }
    }
}

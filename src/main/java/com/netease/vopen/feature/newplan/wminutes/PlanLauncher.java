/*
 * Decides where to send a user who opens study-plan content. Logged-out users go to the study plan
 * guide. For logged-in users a plan detail request is made, and its callback opens the video or
 * audio player when the plan is joined and its lock status is at most 1, or the plan introduction
 * screen otherwise. A failed response only shows a network error toast.
 */
package com.netease.vopen.feature.newplan.wminutes;

import android.content.Context;
import android.os.Bundle;

import com.netease.vopen.R;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.audio.plan.PlanAudioDetail;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanDetailBean;
import com.netease.vopen.feature.newplan.wminutes.ui.content.PlanContentActivity;
import com.netease.vopen.feature.newplan.wminutes.ui.plan.PlanDetailActivity;
import com.netease.vopen.feature.video.minites.MinitesVideoActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.text.TextUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 进入学习计划
 */
@Deprecated
public class PlanLauncher {


    /**
     * Description:进入学习计划
     *
     * @param context     上下文
     * @param planId      学习计划id
     * @param contentId   课程内容id
     * @param contentType 课程类型
     */
    public static void start(Context context, int planId, int contentId, int contentType) {
        if (LoginHelper.isLogin()) {//如果用户登录，用户检测是否加入计划
            new PlanEntryRequest(context, planId, contentId, contentType).requestPlanInfo();
        } else {//如果未登录，跳转计体验页面，体验课程
            IntentLauncher.startStudyPlanGuide(context, 0, true, null);
        }
    }

    /**
     * 请求学习计划信息，用于学习计划Detail信息获取，从而判断是否加入了学习计划
     */
    static class PlanEntryRequest implements NetworkCallback {

        /**
         * Cleared after the first callback, so each PlanEntryRequest serves one response.
         */
        Context context;
        int planId;//学习计划id
        int requestCode;//标识不同的Request
        int contentId;//课程内容id
        int contentType;//课程类型 2：视频 6：音频

        PlanEntryRequest(Context context, int planId, int contentId, int contentType) {
            this.context = context;
            // Always 600 for this class; the callback checks it to choose the player branch.
            requestCode = 600;
            this.planId = planId;
            this.contentId = contentId;
            this.contentType = contentType;
        }

        //请求学习计划Detail信息
        void requestPlanInfo() {
            // Cancels any pending request from this object with the same code before starting a
            // new one.
            NetworkManager.getInstance().cancelTask(this, requestCode);
            Map<String, String> params = new HashMap<String, String>();
            params.put("id", planId + "");
            // Adds the plan id as the id query parameter, e.g. planId 42 gives id=42.
            String url2 = TextUtil.buildParamString(ApiEndpoints.planDetailUrl, params);
            NetworkManager.getInstance().startRequest(this, requestCode, null, url2);
        }


        @Override
        public void networkCallBack(int requestCode, Bundle arg1, NetResponse response) {
            if (response.code == 200) {
                PlanDetailBean planBean = response.parseObject(PlanDetailBean.class);
                // Both conditions must hold, joined and lock status 0 or 1; anything else goes to
                // the introduction screen.
                if (planBean.isJoined() && planBean.getLockStatus() <= 1) {
                    if (requestCode == 600) {
                        // Only content types 2 and 6 open a screen; any other type opens nothing.
                        switch (contentType) {
                            case 2:
                                MinitesVideoActivity.start(context, planId, contentId);
                                break;
                            case 6:
                                PlanAudioDetail.start(context, planId, contentId);
                                break;
                        }
                    } else {
                        PlanContentActivity.gotoPlanContentActivity(context, planId, planBean.getTitle());
                    }
                } else {//未加入学习计划，跳转学习计划介绍Activity
                    PlanDetailActivity.gotoWMinutesPlanDetailActivity(context, planId);
                }
            } else {
                ToastUtil.showShortToast(R.string.network_error);
            }
            // Set to null on every path, success or failure, once the context has been used.
            context = null;
        }

        @Override
        public void onPreExecute(int requestCode) {
        }

        @Override
        public void onCancelled(int requestCode) {
        }
    }
}

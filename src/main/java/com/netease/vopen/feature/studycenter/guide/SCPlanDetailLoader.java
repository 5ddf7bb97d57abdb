/*
 * Wraps an SCPlanDetailRequest: loadPlanDetail passes a plan key to it, and an adapter forwards
 * the results to the SCPlanDetailCallback. release cancels the request's pending network work and
 * nulls both references. loadPlanDetail uses the request without a null check, so call it only
 * before release.
 */
package com.netease.vopen.feature.studycenter.guide;

import com.netease.vopen.feature.studycenter.beans.SCPlanDetailBean;

/**
 * 学习中心主页详情页的loader
 */
public class SCPlanDetailLoader {
    private SCPlanDetailRequest request;
    private SCPlanDetailCallback callback;

    /**
     * 根据planKey获取确认后进入的积满页相关内容
     */
    public SCPlanDetailLoader(SCPlanDetailCallback callback) {
        this.callback = callback;
        // The adapter reads the outer callback field on each delivery, so clearing that field
        // stops forwarding.
        request = new SCPlanDetailRequest(new SCPlanDetailRequestCallback() {
            @Override
            public void onPlanDetailSuc(SCPlanDetailBean bean) {
                if (SCPlanDetailLoader.this.callback != null) {
                    SCPlanDetailLoader.this.callback.onSCPlanDetailSuc(bean);
                }
            }

            @Override
            public void onPlanDetailErr(int err, String msg) {
                if (SCPlanDetailLoader.this.callback != null) {
                    SCPlanDetailLoader.this.callback.onSCPlanDetailErr(err, msg);
                }
            }
        });
    }

    public void loadPlanDetail(String planKey) {
        request.requestPlanDetail(planKey);
    }

    /**
     * Both layers drop their callbacks, so a late reply is discarded at the request and again at
     * the adapter.
     */
    public void release() {
        if (request != null) {
            request.release();
            request = null;
        }
        callback = null;
    }

    /**
     * Protected contract that SCPlanDetailRequest calls and the adapter above implements.
     */
    protected interface SCPlanDetailRequestCallback {
        void onPlanDetailSuc(SCPlanDetailBean bean);

        void onPlanDetailErr(int err, String msg);
    }
}

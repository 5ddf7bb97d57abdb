/*
 * Sends like and unlike requests for the info fragment's video, but only when the user has
 * purchased it; anyone else gets a toast instead. Both requests go to the same vote URL with the
 * fragment as callback and request id 1. They differ only in the opt parameter and in a status
 * value carried in the bundle passed with the request.
 */
package com.netease.vopen.video.pay;

import android.os.Bundle;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.video.pay.view.PayUpView;

import java.util.HashMap;

class PayInfoVoteListener implements PayUpView.UpListener {
    final PayInfoFragment fragment;

    PayInfoVoteListener(PayInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUp() {
        AnalyticsHelper.trackEvent(VopenApp.appContext, "vdp_like_click", null);
        //限制非会员不点赞
        if (fragment.videoBean.getIsPurchase() == 1) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("contentId", String.valueOf(fragment.videoBean.cId));
            params.put("opt", "1");
            // The bundle travels with the request, and status 1 marks it as a like.
            Bundle jsq = new Bundle();
            jsq.putInt("status", 1);
            NetworkManager.getInstance().requestWithParamsAndHeaders(fragment, 1,
                    jsq, ApiUrls.URL_PAY_VOTE, params, null);
        } else {
            ToastUtils.showShortToastRes(R.string.can_not_up);
        }
    }

    @Override
    public void onCancelUp() {
        //限制非会员不点赞
        if (fragment.videoBean.getIsPurchase() == 1) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("contentId", String.valueOf(fragment.videoBean.cId));
            params.put("opt", "2");
            Bundle jsq = new Bundle();
            // Status -1 marks this request as an unlike, paired with opt 2 instead of 1.
            jsq.putInt("status", -1);
            NetworkManager.getInstance().requestWithParamsAndHeaders(fragment, 1,
                    jsq, ApiUrls.URL_PAY_VOTE, params, null);
        } else {
            ToastUtils.showShortToastRes(R.string.can_not_up);
        }
    }
}

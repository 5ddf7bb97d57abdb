/*
 * Course introduction page for a paid video. It puts an info title, a vote bar and a comment entry
 * above the inherited comment list, and sends votes through the network layer. getHeadViews builds
 * those views and stores references to them. bindVideo then stores the video, shows its vote
 * state, wires vote up and cancel, and loads comments, so it needs getHeadViews to have run first.
 * Each vote sends request 1 carrying a +1 or -1 status, and networkCallBack adds that status to
 * voteCount on a 200 answer.
 */
package com.netease.vopen.video.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.cmt.vcmt.PayCmtFragment;
import com.netease.vopen.cmt.vcmt.VCmtSendActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.video.pay.bean.PayVideoBean;
import com.netease.vopen.video.pay.view.PayInfoView;
import com.netease.vopen.video.pay.view.PayVoteView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p/>
 * 课程简介fragment
 */
public class PayInfoFragment extends PayCmtFragment implements NetworkCallback {

    PayInfoView infoView = null;
    private TextView cmtCountView;

    @Override
    public void initUI(View layout) {
        super.initUI(layout);
        footerView.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.pay_video_buttom_padding));
        setFrom("3");// 来自于付费信息页
    }

    private PayVideoBean videoBean;
    private PayVoteView voteView = null;

    @Override
    protected List<View> getHeadViews() {
        // Fresh views are built on every call, and the stored infoView, voteView and cmtCountView
        // are replaced with the new ones.
        List<View> headerViews = new ArrayList<View>();
        infoView = (PayInfoView) PayInfoView.inflate(VopenApp.appContext, R.layout.pay_info_title_layout, null);
        headerViews.add(infoView);
        voteView = new PayVoteView(getActivity());
        headerViews.add(voteView);
        // 添加评论区
        View cmtView = PayInfoView.inflate(VopenApp.appContext, R.layout.pay_video_cmt_layout, null);
        cmtCountView = (TextView) cmtView.findViewById(R.id.cmt_count_tv);
        View cmtBtn = cmtView.findViewById(R.id.cmt);
        cmtBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before bindVideo do nothing. Afterwards the comment editor opens for this
                // content with source "3", the same value given to setFrom.
                if (videoBean != null) {
                    Analytics.onEvent(VopenApp.appContext, "vdp_publish_click", null);
                    VCmtSendActivity.start(getActivity(), videoBean.cId, "", "3");
                }

            }
        });
        headerViews.add(cmtView);
        return headerViews;
    }

    public void bindVideo(PayVideoBean videoBean) {
        // Ignored when the fragment is detached or given null, so any earlier video stays bound.
        if (getActivity() != null && videoBean != null) {
            this.videoBean = videoBean;
            // An isVote of 1 means the user has already voted.
            voteView.setVote(this.videoBean.voteCount, this.videoBean.isVote == 1);
            // A new listener replaces any set by an earlier bindVideo. It reads the bean through
            // the field, so it always acts on the latest bound video.
            voteView.setOnUpListener(new PayVoteView.VoteUpListener() {
                @Override
                public void onVoteUp() {
                    Analytics.onEvent(VopenApp.appContext, "vdp_like_click", null);
                    // Unpurchased videos only get a toast. Purchased ones send opt 1 and carry
                    // status 1 for networkCallBack to apply.
                    if (PayInfoFragment.this.videoBean.getIsPurchase() == 1) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("contentId", String.valueOf(PayInfoFragment.this.videoBean.cId));
                        params.put("opt", "1");
                        Bundle bundle = new Bundle();
                        bundle.putInt("status", 1);
                        NetworkManager.getInstance().sendRequest(PayInfoFragment.this, 1, bundle,
                                ApiUrls.URL_CONTENT_VOTE, params, null);
                    } else {
                        ToastUtil.show(R.string.can_not_up);
                    }
                }

                @Override
                public void onVoteCancel() {
                    if (PayInfoFragment.this.videoBean.getIsPurchase() == 1) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("contentId", String.valueOf(PayInfoFragment.this.videoBean.cId));
                        // opt 2 cancels the vote, and status -1 undoes the earlier +1 once the
                        // server confirms.
                        params.put("opt", "2");
                        Bundle bundle = new Bundle();
                        bundle.putInt("status", -1);
                        NetworkManager.getInstance().sendRequest(PayInfoFragment.this, 1, bundle,
                                ApiUrls.URL_CONTENT_VOTE, params, null);
                    } else {
                        ToastUtil.show(R.string.can_not_up);
                    }
                }
            });

            // Comments load for this content, with the purchase flag passed along.
            refresh(this.videoBean.cId, this.videoBean.getIsPurchase() == 1);

        }
    }

    @Override
    public void onPreExecute(int requestId) {

    }

    @Override
    public void networkCallBack(int requestId, Bundle requestArgs, NetResponse response) {
        switch (requestId) {
        case 1:
            switch (response.code) {
            case 200:
                // Example: voteCount 10 becomes 11 after an up (status 1, shown as voted) and
                // returns to 10 after a cancel (status -1, shown as not voted). A missing status
                // adds 0.
                int status = requestArgs.getInt("status", 0);
                if (this.videoBean != null) {
                    this.videoBean.voteCount += status;
                    voteView.setVote(this.videoBean.voteCount, status == 1);
                }
                break;
            // Any other code leaves the count unchanged and shows the server's message.
            default:
                ToastUtil.show(response.message);
            }
            break;

        }
    }

    @Override
    public void onCancelled(int requestId) {

    }

    @Override
    public void showNetErr() {
        // A network failure shows the loading view's error state.
        loadingView.showError(false);
    }

}

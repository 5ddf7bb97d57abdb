/*
 * Carries out InfoFragment's detail-list actions: favoriting the collection, opening the catalog
 * and comment panels on the VDetail host, starting comments and replies, playing catalog or
 * recommended videos, and upvoting comments. Network calls pass the fragment as the callback
 * together with a numeric id for each request kind: 8 for upvote, 9 for adding a favorite, 10 for
 * deleting one and 11 for the like count. Signed-out favoriting and upvoting change the beans and
 * refresh the adapter immediately.
 */
package com.netease.vopen.video.free;

import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.ContentInfo;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.feature.cmt.ncmt.CmtItemBean;
import com.netease.vopen.cmt.ncmt.CmtReplayActivity;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.request2.CommonParams;
import com.netease.vopen.request2.SearchUrls;
import com.netease.vopen.request2.StatsReporter;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.analytics2.AnalyticsHelper;

import java.util.HashMap;

class InfoActionCallback implements DetailAdapter.DetailActionListener {
    final InfoFragment fragment;

    InfoActionCallback(InfoFragment infoFragment) {
        this.fragment = infoFragment;
    }

    @Override
    public void onFavoriteClick() {
        AnalyticsHelper.trackEvent(fragment.getContext(), "cdp_allFavorite_click", null);
        if (!VopenApp.isLoggedIn()) {
            if (fragment.detailBean.isStore) {
                DbUtils.removeCourseCollect(fragment.getActivity(), fragment.detailBean.plid);
                fragment.detailBean.setIsStore(false);
                ToastUtils.showShortToastRes(R.string.cancel_store_set_success);
                AnalyticsHelper.trackEvent(fragment.getActivity(), "cdp_favoriteCollectionCancel_click", null);
            } else {
                DbUtils.collectCourse(fragment.getActivity(), fragment.detailBean);
                fragment.detailBean.setIsStore(true);
                fragment.showStoreResult(2);
                AnalyticsHelper.trackEvent(fragment.getActivity(), "cdp_favoriteCollection_click", null);
                StatsReporter.reportPlay(fragment.detailBean.getPlid(), fragment.detailBean.getPlid(), 1, 0, 4);
            }
            // Redraws the list so it shows the toggled favorite state.
            fragment.adapter.notifyDataSetChanged();
        } else {
            // The server key is the plid with a _1 suffix, for example plid ABC gives ABC_1; the
            // delete params also carry storeType 1.
            String plidTypes = fragment.detailBean.plid + "_1";
            if (fragment.detailBean.isStore) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("plids_types", plidTypes);
                params.put("storeType", String.valueOf(1));
                // Request id 10 deletes the favorite; id 9 below adds it.
                NetworkManager.getInstance().requestWithParamsAndHeaders(fragment, 10, null, ApiUrls.DELETE_STORE_URL,
                        params, null);
            } else {
                NetworkManager.getInstance().request(fragment, 9,
                        null, SearchUrls.buildPlaylistUrl(plidTypes, 1));
            }
        }
    }

    @Override
    public void onCatalogClick() {
        ((VDetail) fragment.getActivity()).showDirFragment();
        AnalyticsHelper.trackEvent(VopenApp.appContext, "cdp_allCatalog_click", null);
    }

    @Override
    public void onCommentsClick() {
        ((VDetail) fragment.getActivity()).showCommentFragment();
        AnalyticsHelper.trackEvent(VopenApp.appContext, "cdp_gentieAll_click", null);
    }

    @Override
    public void onPublishClick() {
        // Opens a new top-level comment on the video's thread, with an empty reply id and false,
        // where onReplyClick passes true.
        CmtReplayActivity.start(fragment.getActivity(), fragment.videoBean.getCommentId(), "",
                "video_bbs", false, fragment.detailActivity.getShareMsg(), fragment.videoBean.getPid(),
                fragment.videoBean.getMid(), 101);
        AnalyticsHelper.trackEvent(VopenApp.appContext, "cdp_publish", null);
    }

    @Override
    public void onReplyClick(String replyId) {
        String postId = fragment.videoBean.getCommentId();
        // Reply ids are prefixed with the comment thread id
        if (!replyId.contains(postId)) {
            replyId = postId + "_" + replyId;
        }
        CmtReplayActivity.start(fragment.getActivity(), postId, replyId, "video_bbs", true,
                fragment.detailActivity.getShareMsg(), fragment.videoBean.getPid(), fragment.videoBean.getMid(), 101);
        AnalyticsHelper.trackEvent(VopenApp.appContext, "cdp_reply", null);
    }

    @Override
    public void onCatalogItemPlay(VideoBean videoBean) {
        // Opens the chosen catalog video by pid and mid, then redraws the list.
        VDetail.startWithVideo(fragment.getActivity(), videoBean.getPid(), videoBean.getMid());
        fragment.adapter.notifyDataSetChanged();
        AnalyticsHelper.trackEvent(VopenApp.appContext, "cdp_catalogPlay_click", null);
    }

    @Override
    public void onRecommendClick(ContentInfo contentInfo) {
        // A null item is ignored; plid and rid are passed in the pid and mid positions.
        if (null != contentInfo) {
            VDetail.startWithVideo(fragment.getActivity(), contentInfo.plid, contentInfo.rid);
            AnalyticsHelper.trackEvent(VopenApp.appContext, "cdp_recommended_click", null);
        }
    }

    @Override
    public void onCommentDing(CmtItemBean cbi, View ding) {
        // Offline, only a toast is shown and nothing is changed.
        boolean isConnected = NetUtils.isNetworkAvailable(VopenApp.appContext);
        if (isConnected == false) {
            ToastUtils.showShortToastRes(R.string.no_network);
        } else {
            String url = fragment.buildUpvoteUrl(cbi.getP(), cbi.getPi());
            NetworkManager.getInstance().requestWithParamsAndHeaders(fragment,
                    8, null, url, null, null);
            // The upvote is applied locally before any response arrives: the flag is set and the
            // count string is incremented, for example "12" becomes "13". A non-numeric count
            // throws NumberFormatException here.
            cbi.setUp(true);
            cbi.setV("" + (Integer.parseInt(cbi.getV()) + 1));
            fragment.adapter.notifyDataSetChanged();
            AnalyticsHelper.trackEvent(VopenApp.appContext, "cdp_ding", null);

            // The like-count request sends the count that has already been incremented.
            HashMap<String, String> params = CommonParams.getInstance(fragment.getActivity()).buildLikeNumParams("" + cbi.getV());
            NetworkManager.getInstance().requestWithParamsAndHeaders(fragment, 11,
                    null, ApiUrls.LIKE_COUNT_URL, params, null);
        }
    }
}

/*
 * Relays the actions of an article's comment view to comment screens and to a like request. Each
 * handler reads the comment id and board from articleImgFragment.article. Each handler that opens
 * a screen also passes a source code: 103 when articleType is 1, otherwise 104. The fragment and
 * the CmtBean shown in its comment view are fixed at construction and shared by every callback.
 */
package com.netease.vopen.frag;

import android.os.Bundle;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.activity.SigFragmentActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.cmt.ncmt.CmtBean;
import com.netease.vopen.feature.cmt.ncmt.CmtItemBean;
import com.netease.vopen.cmt.ncmt.CmtReplayActivity;
import com.netease.vopen.cmt.ncmt.v.CmtVDetailFragment;
import com.netease.vopen.cmt.ncmt.v.DetailCmtView;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.analytics2.AnalyticsHelper;

class ArticleCommentActionListener implements DetailCmtView.OnActionListener {

    final ArticleImgFragment articleImgFragment;
    /**
     * The whole comment data set that is redrawn after a like, so that a changed item shows up on
     * screen.
     */
    final CmtBean cmtBean;

    ArticleCommentActionListener(ArticleImgFragment fragment, CmtBean bean) {
        articleImgFragment = fragment;
        cmtBean = bean;
    }

    @Override
    public void onToCmtListsner() {
        // Opens the full comment list for the article in a single-fragment activity, started from
        // the application context.
        Bundle bundle = new Bundle();
        bundle.putString("tag_comment_id", articleImgFragment.article.getCommentId());
        bundle.putString("tag_borad_id", articleImgFragment.article.getCommentBoard());
        bundle.putInt("tag_from", articleImgFragment.articleType == 1 ? 103 : 104);
        SigFragmentActivity.start(VopenApp.appContext, bundle, CmtVDetailFragment.class, false);
    }

    @Override
    public void onCmtListener() {
        // Opens the reply screen for the article itself. The reply target is empty and the reply
        // flag is false.
        CmtReplayActivity.start(articleImgFragment.getActivity(), articleImgFragment.article.getCommentId(), "", articleImgFragment.article.getCommentBoard(), false, "", "", "", articleImgFragment.articleType == 1 ? 103 : 104);
    }

    @Override
    public void onReplayListener(String target) {
        // Builds the reply target id. If target already contains the article comment id it is used
        // as is. Otherwise it is appended to that id, so comment id "abc" and target "42" give
        // "abc_42".
        String pi = articleImgFragment.article.getCommentId();
        if (target.contains(pi))
            pi = target;
        else
            pi += "_" + target;
        AnalyticsHelper.trackEvent(VopenApp.appContext, "cdp_reply", null);
        // Same screen as onCmtListener, but with the built target id and the reply flag set to
        // true.
        CmtReplayActivity.start(articleImgFragment.getActivity(), articleImgFragment.article.getCommentId(), pi, articleImgFragment.article.getCommentBoard(), true, "", "", "", articleImgFragment.articleType == 1 ? 103 : 104);
    }

    @Override
    public void onUpListsner(CmtItemBean bean, View view) {
        // Likes are refused with a toast when there is no network, so the local count never
        // changes without a request.
        if (NetUtils.isNetworkAvailable(VopenApp.appContext)) {
            bean.setUp(true);
            // getV must hold a decimal integer string: "7" becomes "8". The flag and count are
            // changed and the view redrawn before upPost is called.
            bean.setV("" + (Integer.parseInt(bean.getV()) + 1));
            articleImgFragment.cmtView.setData(cmtBean);
            // Sends the item's pi with the article comment id.
            articleImgFragment.cmtPresenter.upPost(bean.getPi(), articleImgFragment.article.getCommentId());
        } else {
            ToastUtils.showShortToastRes(R.string.no_network);
        }
    }
}

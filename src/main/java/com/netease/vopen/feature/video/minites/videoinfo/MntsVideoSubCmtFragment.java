/*
 * Comment list page for the current plan video, built on the shared comment list fragment with
 * pull-to-refresh turned off. It forwards count updates and comment taps from the base class to
 * the MinitesPlanController held in callback2. The host calls hideNoData to reload comments for
 * the now current video and showNoData to stop the loading indicator. After a comment add event it
 * reloads the count, which then reaches the host through showCmtCount.
 */
package com.netease.vopen.feature.video.minites.videoinfo;

import android.os.Bundle;
import android.view.View;

import com.netease.vopen.feature.cmt.scmt.CmtEvent;
import com.netease.vopen.feature.newcmt.beans.CmtNumBean;
import com.netease.vopen.feature.newcmt.beans.CmtType;
import com.netease.vopen.feature.newcmt.ui.BaseCmtFragment;
import com.netease.vopen.feature.newcmt.ui.CmtListFragment;
import com.netease.vopen.feature.video.minites.MinitesPlanController;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;

public class MntsVideoSubCmtFragment extends CmtListFragment {


    /**
     * Named apart from the base class callback; setCallback below is an overload that sets only
     * this field.
     */
    protected MinitesPlanController callback2;

    public static MntsVideoSubCmtFragment newInstance(String contentId) {

        Bundle args = new Bundle();
        args.putSerializable("type", CmtType.MINITES_VIDEO);
        args.putString("content_id", contentId);
        MntsVideoSubCmtFragment info = new MntsVideoSubCmtFragment();
        info.setArguments(args);
        return info;
    }



    @Override
    protected void setupViews(View rootView) {
        super.setupViews(rootView);
        if (listView != null) {
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        // The base-class callback maps count updates to toHotCmtPage and comment taps to
        // toCmtDetail; text taps are ignored. All of them are dropped while callback2 is null.
        setCallback(new BaseCmtFragment.Callback2() {
            @Override
            public void onNumUpdate(String contentId, CmtNumBean bean, CmtType type) {
                if (callback2 != null) {
                    callback2.toHotCmtPage(contentId, bean, type);
                }
            }

            @Override
            public void onCmtClick(String id, CmtType type) {
                if (callback2 != null) {
                    callback2.toCmtDetail(id, type);
                }
            }

            @Override
            public void onTextClick(String contentId) {

            }
        });
    }

    /**
     * Despite its name, switches contentId to the current video's cId and refreshes the comments.
     * It does nothing if no controller or no current video is set.
     */
    public void hideNoData() {
        if (callback2 != null && callback2.getCurrentVideo() != null) {
            contentId = callback2.getCurrentVideo().getCId();
            refreshComments(cmtType, contentId);
        }
    }

    public void showNoData() {
        if (loadingView != null) {
            loadingView.stopLoading(false);
        }
    }

    @Override
    public void showCmtCount(CmtNumBean numBean) {
        // The base rendering runs first. After that, the common comment number goes up to the
        // host, where the proxy shows it on the tab strip.
        super.showCmtCount(numBean);

        if (numBean == null) {
            return;
        }
        if (callback2 != null) {
            callback2.onCmtCountSu(numBean.getCommonCommentNum());
        }
    }

    public void setCallback(MinitesPlanController callback) {
        this.callback2 = callback;
    }

    @Override
    public void onEventMainThread(CmtEvent event) {
        super.onEventMainThread(event);
        if (event == null) {
            return;
        }

        // Only ADD events that carry a comment or a reply detail trigger a count reload, for the
        // contentId this page currently shows.
        if (event.getCmtBean() != null || event.getCmtDetailListBean() != null) {
            if (event.type == CmtEvent.Type.ADD) {
                getPresenter(cmtType).loadCmtNum(contentId);
            }
        }
    }
}

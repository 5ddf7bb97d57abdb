/*
 * Comment-list page of the info pager, built on CmtListFragment with the type fixed to
 * MINITES_VIDEO. It forwards hot-comment clicks, comment clicks and the loaded comment count to
 * the MntsVideoProvider it is given. It reloads its list when the content changes or a comment is
 * added.
 */
package com.netease.vopen.video.minites.videoinfo;

import android.os.Bundle;
import android.view.View;

import com.netease.vopen.cmt.scmt.CmtEvent;
import com.netease.vopen.newcmt.beans.CmtNumBean;
import com.netease.vopen.newcmt.beans.CmtType;
import com.netease.vopen.newcmt.ui.BaseCmtFragment;
import com.netease.vopen.newcmt.ui.CmtListFragment;
import com.netease.vopen.video.minites.MntsVideoProvider;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;

public class MntsVideoSubCmtFragment extends CmtListFragment {

    protected MntsVideoProvider dataProvider;

    /**
     * The comment type and content id are kept in the arguments bundle, so they stay with the
     * fragment.
     */
    public static MntsVideoSubCmtFragment newInstance(String contentID) {
        Bundle args = new Bundle();
        args.putSerializable("type", CmtType.MINITES_VIDEO);
        args.putString("content_id", contentID);
        MntsVideoSubCmtFragment fragment = new MntsVideoSubCmtFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        // Pull-to-refresh is turned off; the list reloads only through hideNoDataView or an
        // added-comment event.
        if (listView != null) {
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        setCallback(new BaseCmtFragment.CmtActionCallback() {
            @Override
            public void onMoreHotClick(String contentId, CmtNumBean cmtNumBean, CmtType cmtType) {
                if (dataProvider != null) {
                    dataProvider.onMoreHotClick(contentId, cmtNumBean, cmtType);
                }
            }

            // Deletions are not forwarded to the provider.
            @Override
            public void onCmtDeleted(String commentId) {
            }

            @Override
            public void onCmtClick(String contentId, CmtType cmtType) {
                if (dataProvider != null) {
                    dataProvider.onCmtClick(contentId, cmtType);
                }
            }
        });
    }

    /**
     * Reloads the list for the provider's current content: contentId is replaced with that
     * content's id and setContent is called with it. Nothing happens while the provider or its
     * current content is null.
     */
    public void hideNoDataView() {
        if (dataProvider != null) {
            if (dataProvider.getCurrentContent() != null) {
                contentId = dataProvider.getCurrentContent().getCId();
                setContent(cmtType, contentId);
            }
        }
    }

    public void showNoDataView() {
        if (loadingView != null) {
            loadingView.showNoData(false);
        }
    }

    @Override
    public void onCmtNumLoaded(CmtNumBean bean) {
        super.onCmtNumLoaded(bean);

        // Only the common comment count reaches the provider; in MntsVideoInfoFragment it becomes
        // the tab badge.
        if (bean != null) {
            if (dataProvider != null) {
                dataProvider.onCmtCountChanged(bean.getCommonCommentNum());
            }
        }
    }

    public void setDataProvider(MntsVideoProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    @Override
    public void onEventMainThread(CmtEvent event) {
        super.onEventMainThread(event);

        // Reload the comments once a new one has been added
        if (event == null || (event.getCmtBean() == null && event.getCmtDetailListBean() == null)) {
            return;
        }
        // Only additions refresh the list, for the current contentId.
        if (event.type == CmtEvent.Type.ADD) {
            getPresenter(cmtType).refreshCmtList(contentId);
        }
    }

}

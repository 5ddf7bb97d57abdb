/*
 * A discussion-list variant that returns its own headerViews list, whose size decides which
 * empty-result display the parent uses, and after each count load posts an IdeaDetailEvent with
 * the content id parsed as an int and the common comment count.
 */
package com.netease.vopen.newcmt.ui;

import android.view.View;

import com.netease.vopen.classbreak.community.ideadtl.IdeaDetailEvent;
import com.netease.vopen.constants.AnalyticsConstants;
import com.netease.vopen.newcmt.beans.CmtNumBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 讨论列表
 */


public class CmtTalkListFragment extends CmtListFragment {

    /**
     * Views in this list are placed above every comment section by initViews and, when present,
     * switch empty results to the in-list no-data view.
     */
    List<View> headerViews = new ArrayList<>();

    @Override
    public List<View> getHeaderViews() {
        return headerViews;
    }

    @Override
    public void onCmtNumLoaded(CmtNumBean cmtNumBean) {
        super.onCmtNumLoaded(cmtNumBean);
        if (cmtNumBean != null) {
            ArrayList<Integer> num = new ArrayList<>();
            num.add(Integer.parseInt(contentId));
            num.add(cmtNumBean.getCommonCommentNum());
            EventBus.getDefault().post(new IdeaDetailEvent(AnalyticsConstants.EventType.EVENT_CMT_CHANGE, num));
        }
    }
}

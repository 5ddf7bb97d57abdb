/*
 * Comment list whose header list is a modifiable field returned by reference, so views added to it
 * before setupViews become merged-list headers. After every count update it posts an EventBus
 * event carrying the content id and the common comment count.
 */
package com.netease.vopen.feature.newcmt.ui;

import android.view.View;

import com.netease.vopen.event.EventMessage;
import com.netease.vopen.feature.classbreak.community.ideadtl.IdeaDetailEvent;
import com.netease.vopen.feature.newcmt.beans.CmtNumBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CmtTalkListFragment extends CmtListFragment {

    List<View> headerViews = new ArrayList<>();

    @Override
    public List<View> getHeaderViews() {
        return headerViews;
    }

    @Override
    public void showCmtCount(CmtNumBean messageNum) {
        super.showCmtCount(messageNum);
        if (messageNum == null) {
            return;
        }
        ArrayList<Integer> list = new ArrayList<>();
        // Integer.parseInt throws when contentId is null or not numeric; the list order is id
        // first, then count.
        list.add(Integer.parseInt(contentId));
        list.add(messageNum.getCommonCommentNum());
        EventBus.getDefault().post(new IdeaDetailEvent(EventMessage.EventType.EVENT_CMT_CHANGE, list));
    }
}

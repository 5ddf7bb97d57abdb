/*
 * Timeline action callbacks for the news detail page. Only a tap on the item's type is handled: it
 * routes to that item's page through ActionRouter.
 */
package com.netease.vopen.frag;

import com.netease.vopen.mycenter.PCListeners;
import com.netease.vopen.mycenter.m.TimeLineItem;
import com.netease.vopen.mycenter.view.TimeLineBaseView;
import com.netease.vopen.video.free.ActionRouter;

class NewsDetailTimeLineListener implements TimeLineBaseView.OnActionListener {

    final NewsDetailFragment	fragment;

    NewsDetailTimeLineListener(NewsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTimeLineLikeClick(TimeLineItem item, final PCListeners.Callback<TimeLineItem> callback) {
    }

    @Override
    public void onTimeLineUserClick(TimeLineItem item) {
    }

    @Override
    public void onTimeLineTypeClick(TimeLineItem item) {
        // Uses the fragment's activity as the context, so the fragment must be attached when this
        // fires.
        ActionRouter.route(fragment.getActivity(), item);
    }

    @Override
    public void onTimeLineImgClick(TimeLineItem item) {
    }

    @Override
    public void onTimeLineAvatarClick(TimeLineItem item) {
    }

    @Override
    public void onTimeLineCommentClick(TimeLineItem item) {
    }

    @Override
    public void onTimeLineFriendClick(TimeLineItem item) {
    }

    @Override
    public void onTimeLineDeleteClick(TimeLineItem item) {

    }

    @Override
    public void onTimeLineExpandChanged(TimeLineItem item, boolean expand) {

    }
}

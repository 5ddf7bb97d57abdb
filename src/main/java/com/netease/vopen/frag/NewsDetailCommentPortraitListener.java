package com.netease.vopen.frag;

import com.netease.vopen.adapter.NewsUpAdapter;
import com.netease.vopen.beans.NewsCmtBean;
import com.netease.vopen.mycenter.activity.PCFriendsHomePageActivity;

class NewsDetailCommentPortraitListener implements NewsUpAdapter.UpListener {

    final NewsDetailFragment	fragment;

    NewsDetailCommentPortraitListener(NewsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUserClick(NewsCmtBean item) {
        // Opens the user's home page, converting the id the same way as the avatar click.
        PCFriendsHomePageActivity.start(fragment.getActivity(), item.getUserId() + "");
    }
}

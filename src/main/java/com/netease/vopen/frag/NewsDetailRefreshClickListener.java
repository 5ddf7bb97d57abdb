/*
 * Refresh click that reloads the timeline item and then its comments through the fragment.
 */
package com.netease.vopen.frag;

import android.view.View;

class NewsDetailRefreshClickListener implements View.OnClickListener {

    final NewsDetailFragment	fragment;

    NewsDetailRefreshClickListener(NewsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        fragment.loadTimeLine();
        fragment.loadComments();
    }
}

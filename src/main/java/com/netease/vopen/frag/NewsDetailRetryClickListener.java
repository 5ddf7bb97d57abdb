/*
 * Click handler that asks the news detail fragment to hide its comment input.
 */
package com.netease.vopen.frag;

import android.view.View;

class NewsDetailRetryClickListener implements View.OnClickListener {

    final NewsDetailFragment	fragment;

    NewsDetailRetryClickListener(NewsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.hideCommentInput();

    }
}

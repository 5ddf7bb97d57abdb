/*
 * Click handler that sets the comment content view to GONE, then hides the keyboard through the
 * fragment.
 */
package com.netease.vopen.frag;

import android.view.View;

class NewsDetailHideTabClickListener implements View.OnClickListener {

    final NewsDetailFragment	fragment;

    NewsDetailHideTabClickListener(NewsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.cmtContent.setVisibility(View.GONE);
        fragment.hideKeyboard();
    }
}

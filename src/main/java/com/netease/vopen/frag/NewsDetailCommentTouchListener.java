/*
 * Touching the comment area hides the soft keyboard bound to messageEdit.
 */
package com.netease.vopen.frag;

import android.view.MotionEvent;
import android.view.View;

import com.netease.vopen.util.system.DeviceUtil;

class NewsDetailCommentTouchListener implements View.OnTouchListener {

    final NewsDetailFragment fragment;

    NewsDetailCommentTouchListener(NewsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        DeviceUtil.hideKeyboard(fragment.getContext(), fragment.messageEdit);
        // Returning false leaves the touch unconsumed, so the view still scrolls and handles its
        // clicks.
        return false;
    }
}

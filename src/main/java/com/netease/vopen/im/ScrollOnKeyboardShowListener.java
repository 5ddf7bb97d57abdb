package com.netease.vopen.im;

import android.view.View;

import com.netease.vopen.view.HeightChangedLayout;

/**
 * Scrolling to bottom on keyboard show
 */
class ScrollOnKeyboardShowListener
        implements HeightChangedLayout.SoftKeyboardListener {
    final MessageFragment fragment;

    ScrollOnKeyboardShowListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * When the keyboard shows, the list jumps to the last message. Everything counted as unread is
     * then in view, so the count and the tip are reset.
     */
    @Override
    public void onSoftkeybordShow() {
        // Update view
        fragment.listView.getRefreshableView().setSelection(fragment.messageAdapter.getCount() - 1);
        fragment.unreadCount = 0;
        fragment.newMessageTip.setVisibility(View.GONE);
    } // End of onSoftkeybordShow

    @Override
    public void onSoftKetbordHide() {
    }
} // End of class ScrollOnKeyboardShowListener

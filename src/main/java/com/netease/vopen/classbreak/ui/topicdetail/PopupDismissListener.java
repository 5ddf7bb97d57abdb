/*
 * When a popup window closes, puts the down-arrow icon back on the given TextView as its only
 * compound drawable, in the right-hand slot.
 */
package com.netease.vopen.classbreak.ui.topicdetail;

import com.netease.vopen.feature.classbreak.ui.topicdetail.TopicDetailActivity;

import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.netease.vopen.R;

class PopupDismissListener implements OnDismissListener {

    final TopicDetailActivity activity;
    final TextView arrowView;

    PopupDismissListener(TopicDetailActivity activity, TextView arrowView) {
        this.activity = activity;
        this.arrowView = arrowView;
    }

    @Override
    public void onDismiss() {
        // The zeros clear the left, top and bottom drawables, so any other icon on this view is
        // removed too.
        arrowView.setCompoundDrawablesWithIntrinsicBounds(0,
                0, R.drawable.cb_icon_arrow_down, 0);
    }
}

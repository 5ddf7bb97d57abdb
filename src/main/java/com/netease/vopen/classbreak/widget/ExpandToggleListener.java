/*
 * Switches an ExpandableTextView between its full text and a preview cut to collapsedLines on each
 * click, writing straight into that view's fields. The branch reads expanded as it was before the
 * click, applies the other state, calls the optional listener with the new state, and flips the
 * flag last.
 */
package com.netease.vopen.classbreak.widget;

import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.feature.classbreak.widget.ExpandableTextView;

class ExpandToggleListener implements View.OnClickListener {
    final ExpandableTextView expandableTextView;

    ExpandToggleListener(ExpandableTextView expandableTextView) {
        this.expandableTextView = expandableTextView;
    }

    @Override
    public void onClick(View view) {
        if(!expandableTextView.expanded) {
            // Integer.MAX_VALUE removes the line cap so the whole text is shown.
            expandableTextView.contentText.setMaxLines(Integer.MAX_VALUE);
            expandableTextView.ellipsisView.setVisibility(View.GONE);
            expandableTextView.toggleText.setText(R.string.pay_video_intro_collapse);
            expandableTextView.requestLayout();

            if (expandableTextView.listener != null){
                expandableTextView.listener.onExpandChanged(true);
            }

        }else{
            expandableTextView.contentText.setMaxLines(expandableTextView.collapsedLines);
            expandableTextView.ellipsisView.setVisibility(View.VISIBLE);
            expandableTextView.toggleText.setText(R.string.cb_show_more);
            expandableTextView.requestLayout();
            if (expandableTextView.listener != null){
                expandableTextView.listener.onExpandChanged(false);
            }
        }
        // The listener has already been called at this point, so a listener that reads expanded
        // still sees the old value.
        expandableTextView.expanded = !expandableTextView.expanded;
    }
}

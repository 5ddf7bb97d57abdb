/*
 * Responds to the header text expanding or collapsing by posting the activity's measureRunnable on
 * its handler with a 300 ms delay, so the measuring runs after the change rather than during it.
 */
package com.netease.vopen.classbreak.ui.qstndtl;

import com.netease.vopen.feature.classbreak.widget.ExpandableTextView;

class HeaderExpandListener implements ExpandableTextView.ExpandStateListener {
    final QstnDtlActivity activity;

    HeaderExpandListener(final QstnDtlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onExpandChanged(boolean isExpand) {
        activity.handler.postDelayed(activity.measureRunnable, 300);
    }
}

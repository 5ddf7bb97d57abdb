/*
 * When the header's expandable question text opens or closes, schedules the activity's
 * headerMeasureTask 300 ms later, which gives the layout time to change before the header is
 * measured again.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl;

import com.netease.vopen.feature.classbreak.widget.ExpandableTextView;

class ExpandTextListener implements ExpandableTextView.ExpandStateListener {
    final QstnRplyDtlActivity activity;

    ExpandTextListener(QstnRplyDtlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onExpandStateChanged(boolean isExpand) {
        this.activity.handler.postDelayed(this.activity.headerMeasureTask, 300);
    }
}

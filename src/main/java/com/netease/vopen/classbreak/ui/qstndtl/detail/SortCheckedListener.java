/*
 * Maps a change of the checked sort radio button to the sort holder's listener, calling the time
 * or hot selection by button id.
 */
package com.netease.vopen.classbreak.ui.qstndtl.detail;

import android.widget.RadioGroup;

import com.netease.vopen.R;

class SortCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final SortHolder sortHolder;

    SortCheckedListener(SortHolder sortHolder) {
        this.sortHolder = sortHolder;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Other ids are ignored, and the holder's listener is read on each event, so one set later
        // still receives the changes.
        switch (checkedId) {
            case R.id.sort_time:
                if (null != sortHolder.listener) {
                    sortHolder.listener.onTimeSelected();
                }
                break;
            case R.id.sort_hot:
                if (null != sortHolder.listener) {
                    sortHolder.listener.onHotSelected();
                }
                break;
        }
    }
}

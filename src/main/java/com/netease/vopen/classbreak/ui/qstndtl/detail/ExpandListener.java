/*
 * Forwards expand and collapse changes of the description text to whatever listener the header
 * holder holds at the moment of the change.
 */
package com.netease.vopen.classbreak.ui.qstndtl.detail;

import com.netease.vopen.feature.classbreak.widget.ExpandableTextView;

class ExpandListener implements ExpandableTextView.OnExpandableChangeListener {
    final QstnDetailHeaderHolder holder;

    ExpandListener(QstnDetailHeaderHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onExpandChanged(boolean isExpanded) {
        if (null != holder.expandListener) {
            holder.expandListener.onExpandChanged(isExpanded);
        }
    }
}

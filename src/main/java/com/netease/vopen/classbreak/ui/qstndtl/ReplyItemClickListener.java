/*
 * Opens the reply detail for a tapped comment row and logs a click event tagged with that
 * comment's user id.
 */
package com.netease.vopen.classbreak.ui.qstndtl;

import android.view.View;
import android.widget.AdapterView;

import com.netease.vopen.classbreak.ui.qstnrplydtl.QstnRplyDtlActivity;
import com.netease.vopen.analytics2.AnalyticsHelper;

/**
 * 回复点击回调
 */
class ReplyItemClickListener implements AdapterView.OnItemClickListener {
    final QstnDtlActivity activity;

    ReplyItemClickListener(QstnDtlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id, not the position, indexes the comments; negative ids and ids past the list
        // end do nothing.
        if (id >= 0 && activity.comments.size() > (int) id) {
            QstnRplyDtlActivity.launch(activity, activity.detailBean.getId(), activity.comments.get((int) id).getId());
            String event = String.format("ap_Adetails_%1$s_click", activity.comments.get((int) id).getUserId());
            AnalyticsHelper.trackEvent(activity, event, null);
        }
    }
}

/*
 * Click handler bound to one detail bean; a tap asks the screen to toggle following for that bean
 * rather than for the screen's current detail.
 */
package com.netease.vopen.classbreak.ui.qstndtl;

import android.view.View;

import com.netease.vopen.feature.classbreak.beans.QstnDetailBean;

class QstnDetailClickListener implements View.OnClickListener {
    final QstnDtlActivity activity;
    final QstnDetailBean detail;

    QstnDetailClickListener(QstnDtlActivity activity, QstnDetailBean detail) {
        this.activity = activity;
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        activity.toggleFollow(detail);
    }
}

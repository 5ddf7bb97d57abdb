package com.netease.vopen.activity;

import android.view.View;

/**
 * A template item of the cover editor's picker: selects its template.
 */
class TemplateClickListener implements View.OnClickListener {
    final DIYCoverActivity activity;

    TemplateClickListener(DIYCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectTemplate(activity.templateItems.indexOf(v));
    }
}

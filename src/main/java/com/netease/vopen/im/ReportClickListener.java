/*
 * Sends a report for the menu's message to the report endpoint, passing the fragment as the
 * request's listener under the MSG_REPORT tag.
 */
package com.netease.vopen.im;

import android.app.Dialog;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.util.ToastUtils;

class ReportClickListener implements View.OnClickListener {
    final MessageMenuListener owner;
    final Dialog dialog;

    ReportClickListener(MessageMenuListener owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String url = ApiUrls.URL_REPORT;

        NetworkManager.getInstance().requestWithParamsAndHeaders(owner.owner, MessageFragment.MSG_REPORT, null, url,
                owner.owner.buildReportParams(owner.message), null);
        // The confirmation toast and the dismissal happen right away, without waiting for the
        // request's result.
        ToastUtils.showLongToastRes(R.string.msg_report);
        dialog.dismiss();
    }
}

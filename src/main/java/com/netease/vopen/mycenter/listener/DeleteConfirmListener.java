/*
 * Confirm handler for the delete dialog opened by BaseTimeLinePresenter.onTimeLineDeleteClick.
 * Confirming sends the delete request under id 901, with the presenter as callback and the item in
 * the Bundle, so the presenter's delete handler can remove that item; cancelling only dismisses
 * the dialog.
 */
package com.netease.vopen.mycenter.listener;

import android.app.Dialog;
import android.os.Bundle;

import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.mycenter.PCRequestParams;
import com.netease.vopen.mycenter.m.TimeLineItem;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.util.DialogTool;
import com.netease.vopen.analytics2.AnalyticsHelper;

import java.util.HashMap;

class DeleteConfirmListener implements DialogTool.ConfirmListener {
    final BaseTimeLinePresenter presenter;
    final TimeLineItem item;

    DeleteConfirmListener(BaseTimeLinePresenter presenter, TimeLineItem item) {
        this.presenter = presenter;
        this.item = item;
    }

    @Override
    public void onSure(Dialog dialog) {
        HashMap<String, String> params = PCRequestParams.buildDynamicsParams(String.valueOf(item.id));
        Bundle b = new Bundle();
        b.putParcelable("delete_item", item);

        NetworkManager.getInstance().requestWithParamsAndHeaders(presenter, 901, b, ApiUrls.DELETE_DYNAMIC_URL, params, null);
        dialog.dismiss();

        // The event name is the same for every presenter type.
        AnalyticsHelper.trackEvent(presenter.activity, "php_deleteDynamic", null);
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }
}

/*
 * Handles long presses on the plan list. A plan item opens a confirm dialog whose confirm button,
 * through PlanQuitDialogListener, quits that plan. An ad item opens its link in BrowserActivity
 * and reports the click.
 */
package com.netease.vopen.wminutes.ui.wminutes;

import android.view.View;
import android.widget.AdapterView;

import com.netease.ad.AdResult;
import com.netease.vopen.R;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.util.DialogTool;
import com.netease.vopen.wminutes.beans.PlanJoinedBean;

/**
 * 计划长按监听
 *
 */

class PlanLongClickListener implements AdapterView.OnItemLongClickListener {

    final WMinutesActivity activity;

    PlanLongClickListener(WMinutesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // An id of -1 returns false, so the press is not consumed.
        if (id == -1) {
            return false;
        }
        // The id is used as an index into the activity's items2 list, so that list must line up
        // with the adapter rows, whose ids equal their positions.
        Object o = activity.items2.get((int) id);
        boolean handled = false;
        if (o instanceof PlanJoinedBean) {
            final int planId = ((PlanJoinedBean) o).getPlanId();
            DialogTool.showConfirmDialog(
                    activity,
                    activity.getString(R.string.plan_quit),
                    null,
                    activity.getString(R.string.menu_exit),
                    activity.getString(R.string.cancel), new PlanQuitDialogListener(this, planId));
            handled = true;
        } else if (o instanceof AdResult) {
            AdResult ad = (AdResult) o;
            BrowserActivity.start(activity, ad.getLinkUrl());
            if (ad != null) {
                ad.onClick(true);
            }
            // Items that are neither plans nor ads leave handled false, so the press is not
            // consumed.
            handled = true;
        }
        return handled;
    }

}

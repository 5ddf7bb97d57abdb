/*
 * Reacts to a category checkbox toggle. It shows or hides the row's action icon and records the
 * new state on the category. If a selection listener is set, it reports the adapter's checked
 * count to it. An analytics event is logged only when a category becomes checked.
 */
package com.netease.vopen.adapter;

import android.view.View;
import android.widget.CompoundButton;

import com.netease.vopen.beans.SubscribeClassify;
import com.netease.vopen.analytics2.AnalyticsHelper;

class SubscribeCategoryListener implements CompoundButton.OnCheckedChangeListener {

    final SubscribeClassifyAdapter panel;
    final SubscribeClassifyAdapter.ViewHolder holder;
    final SubscribeClassify category;

    SubscribeCategoryListener(SubscribeClassifyAdapter panel, SubscribeClassifyAdapter.ViewHolder holder, SubscribeClassify category) {
        this.panel = panel;
        this.holder = holder;
        this.category = category;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        holder.actionIcon.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        category.isChecked = isChecked;
        if (panel.selectionListener != null) {
            panel.selectionListener.onSelectionCountChanged(panel.getCheckedCount());
        }
        if (isChecked) {
            AnalyticsHelper.trackEvent(panel.context, "igp_category_click", null);
        }
    }

}

/*
 * View holder for the personal-center header. The adapter fills headerBean, redPoint and
 * showDivider before calling refresh. Refresh picks the logged-in or logged-out UI from
 * headerBean.isLogin and binds data only when logged in. In both states it then updates the red
 * point and divider.
 */
package com.netease.vopen.mycenter.holder;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.mycenter.PCMyActionListener;
import com.netease.vopen.mycenter.m.PCHeaderBean;
import com.netease.vopen.mycenter.m.PCPoint;
import com.netease.vopen.mycenter.view.PCHeaderView;

public class HeaderHolder extends RecyclerView.ViewHolder {
    public PCHeaderBean headerBean;
    public PCHeaderView headerView;
    public boolean showDivider = false;
    public PCPoint redPoint;

    public HeaderHolder(View itemView, PCMyActionListener listener) {
        super(itemView);
        headerView = (PCHeaderView) itemView;
        headerView.setOnActionListener(listener);

    }

    public void refresh(boolean isNight) {
        // A null headerBean skips everything, including the red point and divider.
        if (headerBean != null) {
            if (headerBean.isLogin) {
                headerView.updateUI(true, isNight);
                headerView.bindData(headerBean);
            } else {
                headerView.updateUI(false, isNight);
            }
            // Runs in both login states; redPoint is passed on as it is, even if unset.
            headerView.updateRedPoint(redPoint);
            View line = headerView.findViewById(R.id.divider);
            if (showDivider) {
                line.setVisibility(View.VISIBLE);
            } else {
                line.setVisibility(View.INVISIBLE);
            }
        }
    }
}

/*
 * View holder wrapping a friend's home-page header view. The adapter sets headerBean and
 * showDivider, then calls refresh. Refresh restyles the header for the current night mode, binds
 * the bean, and shows or hides the divider line.
 */
package com.netease.vopen.mycenter.holder;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.mycenter.PCHomePageListener;
import com.netease.vopen.mycenter.m.PCHeaderBean;
import com.netease.vopen.mycenter.view.PCFriendsHomeHeaderView;

public class FriendsHomeHolder extends RecyclerView.ViewHolder {
    public PCHeaderBean headerBean;
    public PCFriendsHomeHeaderView headerView;
    public boolean showDivider = false;

    public FriendsHomeHolder(View itemView, PCHomePageListener listener) {
        super(itemView);
        headerView = (PCFriendsHomeHeaderView) itemView;
        headerView.setOnActionListener(listener);

    }

    public void refresh(boolean isNight) {
        // Nothing is drawn while headerBean is null, so the view keeps whatever it last showed.
        if (headerBean != null) {
            headerView.updateUI(true, isNight);
            headerView.bindData(headerBean);
            View line = headerView.findViewById(R.id.divider);
            if (showDivider) {
                line.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the divider's space, so the header's height is the same whether
                // or not the line is shown.
                line.setVisibility(View.INVISIBLE);
            }
        }
    }
}

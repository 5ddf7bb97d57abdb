/*
 * Forwards a click on the delete button to the holder's listener, passing only the view, and does
 * nothing when no listener is set.
 */
package com.netease.vopen.wminutes.ui.content.ctlg.ad;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {

    final AdViewHolder holder;

    DeleteClickListener(AdViewHolder adHolder) {
        holder = adHolder;
    }

    @Override
    public void onClick(View v) {

        if (holder.listener != null) {
            holder.listener.onDeleteClick(v);
        }

    }

}

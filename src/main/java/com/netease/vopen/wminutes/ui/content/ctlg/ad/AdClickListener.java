/*
 * Forwards a click on the ad image to the holder's listener, together with the holder's current ad
 * data, and does nothing when no listener is set.
 */
package com.netease.vopen.wminutes.ui.content.ctlg.ad;

import android.view.View;

class AdClickListener implements View.OnClickListener {

    final AdViewHolder holder;

    AdClickListener(AdViewHolder adHolder) {
        holder = adHolder;
    }

    @Override
    public void onClick(View v) {

        if (holder.listener != null) {
            holder.listener.onAdClick(v, holder.adData);
        }

    }
}

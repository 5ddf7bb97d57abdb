/*
 * Holds the views of one ad row and routes their clicks. initViews must run before bindAd: it
 * finds the image and the delete button and attaches click listeners. Those listeners read this
 * holder's listener and adData fields only when a click happens. bindAd stores the ad, loads its
 * image URL into the image view and records one show.
 */
package com.netease.vopen.wminutes.ui.content.ctlg.ad;

import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.ad.AdResult;
import com.netease.vopen.R;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.image.FrescoUtil;

/**
 * Ad item view holder
 */
public class AdViewHolder {

    public SimpleDraweeView adImage;
    public ImageView deleteButton;
    public View itemView;

    /**
     * Read at click time, so setListener can be called before or after initViews.
     */
    AdActionListener listener;

    AdResult adData = null;

    public void initViews(View view) {
        itemView = view;

        adImage = (SimpleDraweeView) view.findViewById(R.id.w_mnts_pln_cntnt_ctlg_ad_img);
        adImage.setOnClickListener(new AdClickListener(this));

        deleteButton = (ImageView) view.findViewById(R.id.w_mnts_pln_cntnt_ctlg_del_img);
        deleteButton.setOnClickListener(new DeleteClickListener(this));
    }

    public void bindAd(AdResult result) {

        adData = result;

        Logger.debug("ad: ", "VH_wmnts_pln_cntnt_ctlg_ad_layout updateUI: " + adData);

        // The null is still stored, so a later image click passes null to onAdClick, and the image
        // keeps whatever it showed before.
        if (adData == null) {
            return;
        }

        String url = adData.getVideoUrl();

        FrescoUtil.loadUrlInto(adImage, url);

        // Each call records one more show, so binding the same ad again counts it again.
        result.recordShow();
    }

    public View getItemView() {
        return itemView;
    }

    public void setListener(AdActionListener l) {
        listener = l;
    }

    public interface AdActionListener {

        void onDeleteClick(View v);

        void onAdClick(View v, AdResult data);
    }
}

/*
 * Handles clicks in the question detail header on behalf of QstnDtlActivity. A user click passes
 * the question author's id to the activity through access$4400. An image click opens
 * PictureViewActivity's preview with the question's image URL.
 */
package com.netease.vopen.classbreak.ui.qstndtl;

import android.text.TextUtils;

import com.netease.vopen.activity.PictureViewActivity;
import com.netease.vopen.feature.classbreak.beans.QstnDetailBean;
import com.netease.vopen.classbreak.ui.qstndtl.detail.QstnDetailHeaderHolder;

class HeaderClickListener implements QstnDetailHeaderHolder.QstnDetailListener {
    final QstnDtlActivity activity;

    HeaderClickListener(final QstnDtlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUserClick(QstnDetailBean detailBean) {
        QstnDtlActivity.access$4400(activity, detailBean.getUserId());
    }

    @Override
    public void onItemClick(QstnDetailBean detailBean) {
    }

    @Override
    public void onImageClick(QstnDetailBean detailBean) {
        // If the detail is null or has an empty image URL, no preview is opened.
        if (detailBean != null && !TextUtils.isEmpty(detailBean.getImageUrl())) {
            PictureViewActivity.startPreview(activity, detailBean.getImageUrl());
        }
    }
}
